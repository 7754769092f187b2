/*
 * Abstract hooks that report whether a flow is active and return its continuation slots.
 */
package app.flow.internal;

public abstract class SlotAllocator<F>
{

	public abstract boolean isActive(F flow);

	public abstract de.d<zd.v_2>[] collectSlots(F flow);
}
