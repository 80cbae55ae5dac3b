import javax.microedition.lcdui.Image;

public class ImageResource extends SpriteBase
{
	public Image image;

	public final void copyFrom(SpriteBase src)
	{
		height = src.height;
		width = src.width;
	}

	public static int writeBytes(ObjectBuffer buf, int n, byte[] dest, int offset)
	{
		buf.readInto(dest, offset, n);
		return offset + n;
	}

	public final void loadImage(byte[] buffer, byte[] image)
	{
		if(image != null)
		{
			int len = image.length - 4;

			buffer[33] = 0;
			buffer[34] = 0;
			buffer[35] = (byte) (len >>> 8);
			buffer[36] = (byte) (len & 0xFF);

			ByteStrings.writeChars("\u504C\u5445", buffer, 37);
			System.arraycopy(image, 0, buffer, 41, image.length);
		}
		
		Image copy = Image.createImage(buffer, 0, buffer.length); 
		height = (short) copy.getHeight();
		width = (short) copy.getWidth();
		this.image = copy;
	}

	public final void loadFromBytes(SpriteBase source, byte[] entry)
	{
		byte[] bytes = source.data;
		byte[] buffer = ByteUtil.identity(entry);
		
		loadImage(bytes, buffer);		
		
		this.data = null;
	}

	public final Image getImage()
	{
		return this.image;
	}

	public void readFrom(ObjectBuffer buf)
	{
		int idLen = buf.readInt();
		short descLen = buf.readShort();
		short countLen = buf.readShort();
		boolean zipFile = buf.readFlag();

		int headerLen = 33;
		int descChunkLen = descLen * 3;
		if(descLen > 0) {
			descChunkLen += 12;
			headerLen = 33 + descChunkLen;
		}
		if(countLen > 0) {
			headerLen += countLen + 12;
			idLen -= countLen + 4;
		}

		byte[] buffer = new byte[headerLen + (4 + idLen - 21 + 12 + 4)];

		int index = writeBytes(buf, 17, buffer, ByteStrings.writeChars("\u8950\u4E47\u0D0A\u1A0A\u0000\r\u4948\u4452", buffer, 0)) + descChunkLen;
		if(countLen > 0) {
			buffer[index++] = 0;
			buffer[index++] = 0;
			buffer[index++] = (byte) (countLen >>> 8);
			buffer[index++] = (byte) (countLen & 0xFF);
			index = writeBytes(buf, countLen + 4, buffer, ByteStrings.writeChars("\u7452\u4E53", buffer, index));
		}
		index = writeBytes(buf, 4, buffer, index);
		index = writeBytes(buf, idLen - 21, buffer, ByteStrings.writeChars("\u4944\u4154", buffer, index));
		ByteStrings.writeChars("\u0000\u0000\u4945\u4E44\uAE42\u6082", buffer, index);

		byte[] entry = ByteUtil.cast(buf.readValue((byte) 0x21, false, false));
		byte[] image = ByteUtil.identity(entry);
		if(image != null)
		{
			loadImage(buffer, ByteUtil.identity(image));
		}
		else
		{
			loadImage(buffer, null);
		}		
	
		data = !zipFile ? buffer : null;
	}
}
