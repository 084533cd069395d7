/*
 * Stand-in for the smapps ad SDK, which can't be had: marks the canvas an Overlay serves. With no
 * ads, the stand-in never calls back into it.
 */
package smapps;

public interface OverlayListener {
}
