/**
 * Holds shared transition counters; panelY starts at -1, the others at zero.
 */
public final class TransitionState {
    static int elapsed, panelY = -1, phase, subPhase, slideOffset;
}
