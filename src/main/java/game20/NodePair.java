/*
 * Pairs two Node references; the constructor replaces both initializer-made Nodes.
 */
package game20;

public final class NodePair {

    public Node first = new Node();
    public Node second = new Node();
    
    public NodePair(Node curr, Node parent){
	this.first = curr;
        this.second = parent;
    }
}
