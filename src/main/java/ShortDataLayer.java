/**
 * Reads a short track after the base fields; each notify with a target set decodes samples at the
 * position and then updates.
 */
public final class ShortDataLayer extends Mover {

	public short[] track;

	public void onNotify(int position, int span) {
		if (target == null) {
			return;
		}

		SampleCodec.decodeSamples(position, values, track);
		update();
	}

	public void read(ObjectBuffer buffer) {
		super.read(buffer);
		track = SampleCodec.asShortArray(buffer.readValue((byte)89, false, false));
	}

}
