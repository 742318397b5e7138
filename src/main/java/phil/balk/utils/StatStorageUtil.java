package phil.balk.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Comment;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class StatStorageUtil {

    /**
     * Stores last_element's text first, then the rest of the iterator. A repeated table_id goes
     * under table_id + "2.0", and a third one overwrites that entry. statMap is changed in place
     * and also returned.
     */
    public Map<String, List<String>> storeStats(
            Map<String, List<String>> statMap, String table_id,
            Iterator<Element> elements, Element last_element) {
        List<String> statList = new ArrayList<>();

        // Store first value
        statList.add(last_element.text());

        // If there are more values to add
        while (elements.hasNext()) {
            Element statElement = elements.next();
            statList.add(statElement.text());
        }

        if (!statMap.containsKey(table_id)) {
            statMap.put(table_id, statList);
        } else {
            // If value of same type already exists
            statMap.put(table_id + "2.0", statList);
        }
        return statMap;
    }

    // Traverses nodes and looks for comments
    public static List<Comment> getComments(Node node) {

        List<Comment> comments = new ArrayList<>();

        // Depth-first, so comments come back in document order. A comment's own children are not
        // visited.
        for (int i = 0; i < node.childNodes().size(); i++) {

            Node child = node.childNode(i);

            if (child.nodeName().equals("#comment")) {
                comments.add((Comment) child);
            } else {
                comments.addAll(getComments(child));
            }
        }
        return comments;
    }

    // Get string of comment without <!--  -->
    public static List<String> uncommentComments(List<Comment> commentList) {

        ArrayList<String> uncommentedCommentList = new ArrayList<>();

        for (int i = 0; i < commentList.size(); i++) {

            // toString includes the comment markers. Only the text between the first "<!--" and
            // the next "-->" is kept.
            String comment = commentList.get(i).toString().split("<!--")[1]; // Strip off beginning of comment

            comment = comment.split("-->")[0]; // Strip off end of comment

            uncommentedCommentList.add(comment);
        }
        return uncommentedCommentList;
    }


}
