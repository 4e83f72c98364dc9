package proxy;

/** A block that stands at a face centre of the shell: the crafter's. */
public interface CenterBlock {
}
