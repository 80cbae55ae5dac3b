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

	public final void loadImage(byte[] buffer, byte[] palette)
	{
		if(palette != null)
		{
			int len = palette.length - 4;

			buffer[33] = 0;
			buffer[34] = 0;
			buffer[35] = (byte) (len >>> 8);
			buffer[36] = (byte) (len & 0xFF);

			ByteStrings.writeChars("\u504C\u5445", buffer, 37);
			System.arraycopy(palette, 0, buffer, 41, palette.length);
		}
		
		Image created = Image.createImage(buffer, 0, buffer.length); 
		height = (short) created.getHeight();
		width = (short) created.getWidth();
		this.image = created;
	}

	public final void loadFromBytes(SpriteBase source, byte[] palette)
	{
		byte[] bytes = source.data;
		byte[] colours = ByteUtil.identity(palette);
		
		loadImage(bytes, colours);		
		
		this.data = null;
	}

	public final Image getImage()
	{
		return this.image;
	}

	public void readFrom(ObjectBuffer buf)
	{
		int bodyLen = buf.readInt();
		short colourCount = buf.readShort();
		short alphaLen = buf.readShort();
		boolean dropSource = buf.readFlag();

		int headerLen = 33;
		int paletteChunkLen = colourCount * 3;
		if(colourCount > 0) {
			paletteChunkLen += 12;
			headerLen = 33 + paletteChunkLen;
		}
		if(alphaLen > 0) {
			headerLen += alphaLen + 12;
			bodyLen -= alphaLen + 4;
		}

		byte[] buffer = new byte[headerLen + (4 + bodyLen - 21 + 12 + 4)];

		int index = writeBytes(buf, 17, buffer, ByteStrings.writeChars("\u8950\u4E47\u0D0A\u1A0A\u0000\r\u4948\u4452", buffer, 0)) + paletteChunkLen;
		if(alphaLen > 0) {
			buffer[index++] = 0;
			buffer[index++] = 0;
			buffer[index++] = (byte) (alphaLen >>> 8);
			buffer[index++] = (byte) (alphaLen & 0xFF);
			index = writeBytes(buf, alphaLen + 4, buffer, ByteStrings.writeChars("\u7452\u4E53", buffer, index));
		}
		index = writeBytes(buf, 4, buffer, index);
		index = writeBytes(buf, bodyLen - 21, buffer, ByteStrings.writeChars("\u4944\u4154", buffer, index));
		ByteStrings.writeChars("\u0000\u0000\u4945\u4E44\uAE42\u6082", buffer, index);

		byte[] entry = ByteUtil.cast(buf.readValue((byte) 0x21, false, false));
		byte[] palette = ByteUtil.identity(entry);
		if(palette != null)
		{
			loadImage(buffer, ByteUtil.identity(palette));
		}
		else
		{
			loadImage(buffer, null);
		}		
	
		data = !dropSource ? buffer : null;
	}
}
