public final class AudioPlayer
{

    public static AudioPlayer cast(Object obj)
    {
        return (AudioPlayer)obj;
    }

    /**
     * Unknown codes, and codes 2, 9, 11 and 12, yield "Undefined".
     */
    private static String mimeTypeFor(int format)
    {
        switch(format)
        {
        case 0: // '\0'
            return "audio/x-wav";

        case 1: // '\001'
            return "audio/midi";

        case 2: // '\002'
            return "Undefined";

        case 4: // '\004'
            return "audio/aac";

        case 5: // '\005'
            return "audio/x-tone-seq";

        case 3: // '\003'
            return "audio/vnd.qcelp";

        case 10: // '\n'
            return "audio/amr";

        case 6: // '\006'
            return "application/x-smaf";

        case 7: // '\007'
            return "text/x-imelody";

        case 8: // '\b'
            return "audio/mpeg";

        case 9: // '\t'
            return "Undefined";

        case 11: // '\013'
            return "Undefined";

        case 12: // '\f'
            return "Undefined";
        }
        return "Undefined";
    }

    /**
     * The first int of the buffer is the format code. The rest is handed to load. Each call
     * replaces the player with a new MediaClip.
     */
    public final void setSource(ObjectBuffer buffer)
    {
        int i = buffer.readInt();
        String s = mimeTypeFor(i);
        player = new MediaClip();
        player.mimeType = s;
        player.load(buffer);
    }

    public AudioPlayer()
    {
        player = new MediaClip();
    }

    public MediaClip player;
}
