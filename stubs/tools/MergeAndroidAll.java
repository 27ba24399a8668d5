// Build tool: merges the phone maker's ActivityManager additions (the sem* methods and the nested
// SemActivityControllerListener interface) into android/app/ActivityManager of android-all.
// Usage: java -cp asm.jar MergeAndroidAll.java <android-all.jar> <classes dir> <merged jar>
// Writes both merged class files into the classes dir (javac finds them ahead of android-all) and
// the whole jar, every other entry copied, for Robolectric. Method bodies are plain; a Robolectric
// shadow gives them their behaviour.
import java.net.URI;
import java.nio.file.*;
import java.util.Map;
import org.objectweb.asm.*;

public class MergeAndroidAll {
    static final String AM = "android/app/ActivityManager";
    static final String LISTENER = AM + "$SemActivityControllerListener";
    static final String L = "L" + LISTENER + ";";
    static final int INNER = Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_INTERFACE | Opcodes.ACC_ABSTRACT;

    public static void main(String[] args) throws Exception {
        Path in = Paths.get(args[0]), classes = Paths.get(args[1]), out = Paths.get(args[2]);
        byte[] manager, listener;
        try (FileSystem jar = FileSystems.newFileSystem(in)) {
            ClassReader reader = new ClassReader(Files.readAllBytes(jar.getPath(AM + ".class")));
            manager = merge(reader);
            listener = listener(reader.readUnsignedShort(6));
        }
        Path dir = Files.createDirectories(classes.resolve("android/app"));
        Files.write(dir.resolve("ActivityManager.class"), manager);
        Files.write(dir.resolve("ActivityManager$SemActivityControllerListener.class"), listener);
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        try (FileSystem jar = FileSystems.newFileSystem(URI.create("jar:" + out.toUri()), Map.of())) {
            Files.write(jar.getPath(AM + ".class"), manager);
            Files.write(jar.getPath(LISTENER + ".class"), listener);
        }
    }

    /** ActivityManager with the sem* methods, and the listener as its nest member and inner class. */
    static byte[] merge(ClassReader reader) {
        ClassWriter writer = new ClassWriter(reader, 0);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public void visitEnd() {
                super.visitNestMember(LISTENER);
                super.visitInnerClass(LISTENER, AM, "SemActivityControllerListener", INNER);
                plain(cv, "semRegisterActivityControllerListener", "(" + L + ")V");
                plain(cv, "semUnregisterActivityControllerListener", "(" + L + ")V");
                plain(cv, "semRemoveTask", "(II)Z");
                super.visitEnd();
            }
        }, 0);
        return writer.toByteArray();
    }

    static void plain(ClassVisitor cv, String name, String desc) {
        MethodVisitor mv = cv.visitMethod(Opcodes.ACC_PUBLIC, name, desc, null, null);
        mv.visitCode();
        if (desc.endsWith("Z")) {
            mv.visitInsn(Opcodes.ICONST_0);
            mv.visitInsn(Opcodes.IRETURN);
        } else {
            mv.visitInsn(Opcodes.RETURN);
        }
        mv.visitMaxs(1, Type.getArgumentsAndReturnSizes(desc) >> 2);
        mv.visitEnd();
    }

    /** The listener the device asks about starts and resumes and tells of crashes and hangs. */
    static byte[] listener(int version) {
        ClassWriter cw = new ClassWriter(0);
        cw.visit(version, Opcodes.ACC_PUBLIC | Opcodes.ACC_INTERFACE | Opcodes.ACC_ABSTRACT, LISTENER, null,
                "java/lang/Object", null);
        cw.visitSource("ActivityManager.java", null);
        cw.visitNestHost(AM);
        cw.visitInnerClass(LISTENER, AM, "SemActivityControllerListener", INNER);
        String s = "Ljava/lang/String;";
        String[][] methods = {
            {"onActivityStarting", "(Landroid/content/Intent;" + s + ")Z"},
            {"onActivityResuming", "(" + s + ")Z"},
            {"onAppCrashed", "(" + s + "I" + s + s + "J" + s + ")Z"},
            {"onAppEarlyNotResponding", "(" + s + "I" + s + ")I"},
            {"onAppNotResponding", "(" + s + "I" + s + ")I"},
            {"onSystemNotResponding", "(" + s + ")I"},
        };
        for (String[] m : methods) {
            cw.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_ABSTRACT, m[0], m[1], null, null).visitEnd();
        }
        cw.visitEnd();
        return cw.toByteArray();
    }
}
