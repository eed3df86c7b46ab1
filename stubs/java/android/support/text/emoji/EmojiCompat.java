// Stand-in for the support library's EmojiCompat (support-emoji is not served): process gives the
// text back as it is, as the callers keep only its text.
package android.support.text.emoji;

public class EmojiCompat {

    private static final EmojiCompat INSTANCE = new EmojiCompat();

    public static EmojiCompat get() {
        return INSTANCE;
    }

    public CharSequence process(CharSequence charSequence) {
        // Text comes back unchanged, whereas the library adds emoji spans.
        return charSequence;
    }
}
