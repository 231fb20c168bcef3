// Stand-in for Minecraft's TextHandler (class_5225): only what this mod calls. Word-wraps with the fixed advance of
// this stand-in's TextRenderer (6 px a character, 4 px a space, § codes take none).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5225 {

    public List<class_5348> method_27498(String text, int maxWidth, class_2583 style) {
        List<class_5348> lines = new ArrayList<>();
        for (String line : wrap(text, maxWidth)) lines.add(class_5348.method_29430(line));
        return lines;
    }

    static int advance(char c) { return c == ' ' ? 4 : 6; }

    static int width(String s) {
        if (s == null) return 0;
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '§') { i++; continue; }
            w += advance(c);
        }
        return w;
    }

    static String trim(String s, int maxWidth) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '§') { i++; continue; }
            w += advance(c);
            if (w > maxWidth) return s.substring(0, i);
        }
        return s;
    }

    /** Splits at line breaks, then at the last space that keeps each line within maxWidth (a long word is cut). */
    static List<String> wrap(String text, int maxWidth) {
        List<String> out = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            String rest = para;
            String codes = "";
            while (true) {
                String line = codes + rest;
                if (width(line) <= maxWidth || rest.isEmpty()) { out.add(line); break; }
                String fit = trim(line, Math.max(maxWidth, 6));
                int cut = fit.lastIndexOf(' ');
                int used = (cut > codes.length() ? cut : Math.max(fit.length(), codes.length() + 1)) - codes.length();
                if (used <= 0) used = 1;
                used = Math.min(used, rest.length());
                String head = codes + rest.substring(0, used);
                out.add(head);
                codes = lastCodes(head);
                rest = rest.substring(used);
                if (rest.startsWith(" ")) rest = rest.substring(1);
            }
        }
        return out;
    }

    /** The § codes in effect at the end of {@code s}, carried to the next wrapped line. */
    private static String lastCodes(String s) {
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i + 1 < s.length(); i++) {
            if (s.charAt(i) == '§') {
                char f = Character.toLowerCase(s.charAt(i + 1));
                if ((f >= '0' && f <= '9') || (f >= 'a' && f <= 'f') || f == 'r') codes.setLength(0);
                if (f != 'r') codes.append('§').append(s.charAt(i + 1));
                i++;
            }
        }
        return codes.toString();
    }
}
