package tree;

/**
 * The source of a tree's nodes.
 */
public interface TreeSource {
}
