/**
 * The running game session and its limits. A limit of zero means no limit.
 */
public interface GameSession {

    boolean isActive();

    int maxMoves();

    int movesMade();

    int maxSeconds();

    int elapsedSeconds();
}
