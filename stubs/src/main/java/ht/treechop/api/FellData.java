// Stand-in for TreeChop's FellData: the tree about to be felled.
package ht.treechop.api;

public final class FellData {
    private final TreeData tree;

    /** @param tree the detected tree, or null when none was detected */
    public FellData(TreeData tree) {
        this.tree = tree;
    }

    public TreeData getTree() {
        return tree;
    }
}
