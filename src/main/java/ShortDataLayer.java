public final class ShortDataLayer extends Mover {

	public short[] values2;

	/**
	 * Without a target, the samples are not decoded.
	 */
	public void onNotify(int position, int span) {
		if (target == null) {
			return;
		}

		SampleCodec.decodeSamples(position, values, values2);
		update();
	}

	public void read(ObjectBuffer buffer) {
		super.read(buffer);
		// This extra value is read after the base fields, so the order matters.
		values2 = SampleCodec.asShortArray(buffer.readValue((byte)89, false, false));
	}

}
