/*
 * Lists the element types that buffer data can hold, from signed and unsigned integers to half,
 * single and double precision floats.
 */
package com.samsung.android.sdk.sgi.render;

public enum SGBufferDataType {
	BYTE,
	UNSIGNED_BYTE,
	SHORT,
	UNSIGNED_SHORT,
	INT,
	UNSIGNED_INT,
	FLOAT,
	HALF_FLOAT,
	DOUBLE
}
