import java.util.Random;

/**
 * The game's random source.
 */
public class HudPanel extends Random {
}
