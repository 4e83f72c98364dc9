package proxy;

/** 可位于外壳面心的方块（递归代理合成器）。 */
public interface CenterBlock {
}
