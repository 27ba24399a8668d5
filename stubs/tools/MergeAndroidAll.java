// Build tool (placeholder until the phone maker's additions are merged): copies android-all.
import java.nio.file.*;

public class MergeAndroidAll {
    public static void main(String[] args) throws Exception {
        Files.copy(Paths.get(args[0]), Paths.get(args[2]), StandardCopyOption.REPLACE_EXISTING);
    }
}
