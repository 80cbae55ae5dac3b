public final class ShortDataLayer extends Mover {

	public short[] values2;

	/**
	 * Without a target, the samples are not decoded.
	 */
	public void onNotify(int flags, int arg1) {
		if (target == null) {
			return;
		}

		SampleCodec.decodeSamples(flags, values, values2);
		update();
	}

	public void read(ObjectBuffer buffer) {
		super.read(buffer);
		// This extra value is read after the base fields, so the order matters.
		Object raw = buffer.readValue((byte)89, false, false);
		values2 = SampleCodec.asShortArray(raw);
	}

}
