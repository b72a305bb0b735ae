/*
 * Maps one value to another by a method chosen by kind. It can pull pieces out of text lines, read
 * fields of an AppInfo, build fresh collections, or render jsoup nodes. Kind 13 and any unlisted
 * value fall to the default, which casts the input to a Node and returns its outerHtml.
 */
package app.adb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.Function;

import app.info.AppInfo;

import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public final class StringMapper implements Function {
    public final int kind;

    public StringMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                // 61 is the char code of '=', so this keeps the trimmed text after the last '=':
                // "version = 1.2" gives "1.2". With no '=', lastIndexOf returns -1 and the whole
                // string comes back trimmed. Kinds 1, 6, 8 and 10 do the same.
                return str.substring(str.lastIndexOf(61) + 1).trim();
            case 1:
                String str2 = (String) obj;
                return str2.substring(str2.lastIndexOf(61) + 1).trim();
            case 2:
                // Keeps the part before the first space. split keeps a leading empty piece, so "
                // abc" gives an empty string, and a string made only of spaces gives an empty
                // array, making [0] throw ArrayIndexOutOfBoundsException.
                return ((String) obj).split(" ")[0].trim();
            case 3:
                return ((AppInfo) obj).packageName;
            case 4:
                return ((AppInfo) obj).label;
            case 5:
                String str3 = (String) obj;
                // Kinds 5, 7 and 9 cut at the first space without trimming. Input with no space
                // makes indexOf return -1, and substring(0, -1) throws
                // StringIndexOutOfBoundsException.
                return str3.substring(0, str3.indexOf(" "));
            case 6:
                String str4 = (String) obj;
                return str4.substring(str4.lastIndexOf(61) + 1).trim();
            case 7:
                String str5 = (String) obj;
                return str5.substring(0, str5.indexOf(" "));
            case 8:
                String str6 = (String) obj;
                return str6.substring(str6.lastIndexOf(61) + 1).trim();
            case 9:
                String str7 = (String) obj;
                return str7.substring(0, str7.indexOf(" "));
            case 10:
                String str8 = (String) obj;
                return str8.substring(str8.lastIndexOf(61) + 1).trim();
            case 11:
                ArrayList list = new ArrayList();
                return list;
            case 12:
                IdentityHashMap map = new IdentityHashMap();
                return map;
            case 14:
                Node node = (Node) obj;
                // Text nodes give their text, a br element gives a newline and every other node
                // gives an empty string.
                return node instanceof TextNode ? ((TextNode) node).text() : node.normalName().equals("br") ? "\n" : "";
            case 15:
                // Wraps the list in a read-only view; later changes to the given list still show
                // through it.
                return Collections.unmodifiableList((List) obj);
            case 16:
                String str9 = (String) obj;
                // Returns a new empty HashMap on each call.
                HashMap map2 = new HashMap();
                return map2;
            default:
                return ((Node) obj).outerHtml();
        }
    }
}
