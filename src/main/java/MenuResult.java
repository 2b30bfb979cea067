/**
 * The answer that the context gives to a menu item: kind 0 new game, 1 continue, 2 settings.
 */
public class MenuResult {

    private final int kind;
    private final int level;
    private final int seed;
    private final int mode;
    private final int extra;

    public MenuResult(int kind, int level, int seed, int mode, int extra) {
        this.kind = kind;
        this.level = level;
        this.seed = seed;
        this.mode = mode;
        this.extra = extra;
    }

    public int kind() {
        return kind;
    }

    public int level() {
        return level;
    }

    public int seed() {
        return seed;
    }

    public int mode() {
        return mode;
    }

    public int extra() {
        return extra;
    }
}
