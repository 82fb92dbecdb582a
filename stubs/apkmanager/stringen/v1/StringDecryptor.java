// Stand-in for the string hider's runtime decoder: the strings stay as the code gives them; it decodes nothing.
package apkmanager.stringen.v1;

public final class StringDecryptor {
    private StringDecryptor() {
    }

    public static String _se_v1(String s) {
        return s;
    }
}
