/*
 * Declares a flow that can be fused with a context, a capacity and a buffer overflow policy. It
 * also has a helper that fills in defaults chosen by a bit mask before it calls fuse.
 */
package app.flow.internal;

public interface FusibleFlow<T> extends bf.e_2<T> {
	public bf.e_2<T> fuse(de.g_2 context, int capacity, af.a_2 onBufferOverflow);
	final class FusibleDefaults {
		public static <T> bf.e_2<T> fuseDefaults(FusibleFlow<T> flow, de.g_2 context, int capacity, af.a_2 onBufferOverflow, int mask, Object marker)
		{
			// A non-null marker is rejected before any default is applied.
			if (marker != null) {
				throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
			}
			// Mask bit 2 sets capacity to -3, bit 4 sets SUSPEND and bit 1 sets de.h_2.a; mask 6
			// keeps only the given context.
			int normalized_capacity = ((mask & 2) != 0) ? -3 : capacity;
			af.a_2 normalized_onBufferOverflow = ((mask & 4) != 0) ? af.a_2.SUSPEND : onBufferOverflow;
			de.g_2 normalized_context = ((mask & 1) != 0) ? de.h_2.a : context;
			return flow.fuse(normalized_context, normalized_capacity, normalized_onBufferOverflow);
		}
	}
}
