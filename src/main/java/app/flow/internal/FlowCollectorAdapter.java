/*
 * Adapts an af.u_2 collector to the bf.f emit interface by forwarding each value to collector.b.
 */
package app.flow.internal;

@SuppressWarnings("unchecked")
public final class FlowCollectorAdapter<T> implements bf.f<T> {
	public final af.u_2<T> collector;

	public FlowCollectorAdapter(af.u_2<? super T> collector)
	{
		this.collector = (af.u_2<T>)collector;
	}

	@Override
	public Object emit(T value, de.d<? super zd.v_2> completion) {
		Object result = this.collector.b(value, completion);
		// The suspension marker from ee.c_2.c() passes through unchanged, and any other result
		// becomes zd.v_2.a.
		return result == ee.c_2.c() ? result : zd.v_2.a;
	}
}
