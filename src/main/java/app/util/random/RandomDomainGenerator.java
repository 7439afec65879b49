/*
 * Builds random host names: randomString draws characters from a 62-symbol alphabet, and
 * randomDomain wraps a caller-given middle part with such strings and a .com suffix.
 */
package app.util.random;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

import java.util.Set;

public final class RandomDomainGenerator {
    public static final RandomDomainGenerator INSTANCE = new RandomDomainGenerator();
    public static final Set<String> LIBRARY_NAMES = SetsKt.setOf("libabcd.so", "libbcde.so", "libff.so", "libvv.so");

    public final String randomString(int i) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i2 = 0; i2 < i; i2++) {
            // nextInt(62) returns 0..61, exactly the alphabet's indices; a length of 0 or less
            // yields "".
            stringBuffer.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(Random.Default.nextInt(62)));
        }
        String stringBuffer2 = stringBuffer.toString();
        Intrinsics.checkNotNullExpressionValue(stringBuffer2, "sb.toString()");
        return stringBuffer2;
    }

    public final String randomDomain(String str) {
        Intrinsics.checkNotNullParameter(str, "middle");
        // For middle "x" this gives, for example, "aB3.xQz9k.com": 3 random characters, a dot, the
        // middle, 4 random characters, then ".com".
        return randomString(3) + "." + str + randomString(4) + ".com";
    }
}
