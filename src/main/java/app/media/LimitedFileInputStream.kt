/*
 * Reads from a file descriptor under a byte budget. Reads, skips and available never go past the
 * bytes remaining, and reads return -1 once the budget is spent, even if the file has more.
 */
package app.media

import java.io.FileDescriptor
import java.io.FileInputStream
import kotlin.math.min

class LimitedFileInputStream(
	fd: FileDescriptor,
	private var remaining: Long
) : FileInputStream(fd) {
	override fun read(): Int {
		val b = ByteArray(1)
		// Masking keeps bytes in 0 to 255, so -1 only ever signals the end.
		return if (read(b, 0, 1) == 1) b[0].toInt() and 0xFF else -1
	}
	
	override fun read(b: ByteArray): Int = read(b, 0, b.size)
	
	override fun read(b: ByteArray, off: Int, len: Int): Int {
		if (len == 0) return 0
		if (remaining <= 0) return -1
		val allowed = min(len.toLong(), remaining).toInt()
		val read = super.read(b, off, allowed)
		if (read > 0) remaining -= read
		return read
	}
	
	override fun available(): Int = min(super.available().toLong(), remaining).toInt()
	
	override fun skip(n: Long): Long {
		val start = remaining
		val allowed = min(n, start)
		val skipped = super.skip(allowed)
		// Subtracts only if a nested read has not already counted the skipped bytes.
		if (remaining == start) remaining -= skipped
		return skipped
	}
}
