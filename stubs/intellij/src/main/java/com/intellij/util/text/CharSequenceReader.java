/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.util.text;

import java.io.Reader;

public class CharSequenceReader extends Reader {
    private final CharSequence text;
    private int pos;

    public CharSequenceReader(CharSequence text) {
        this.text = text;
    }

    @Override
    public int read(char[] buf, int off, int len) {
        if (pos >= text.length()) {
            return -1;
        }
        int n = Math.min(len, text.length() - pos);
        for (int i = 0; i < n; i++) {
            buf[off + i] = text.charAt(pos++);
        }
        return n;
    }

    @Override
    public void close() {
    }
}
