/**
 * Wraps a MediaClip whose content comes from an ObjectBuffer. readFrom takes a leading int format
 * code, maps it to a MIME type through mimeTypeFor, and hands the rest of the buffer to a fresh
 * clip's load.
 */
public final class AudioPlayer
{

    public static AudioPlayer cast(Object obj)
    {
        return (AudioPlayer)obj;
    }

    /**
     * Codes 2, 9, 11 and 12, and any code not listed, give the string "Undefined". Each case
     * returns, so their order does not matter.
     */
    private static String mimeTypeFor(int format)
    {
        switch(format)
        {
        case 0:
            return "audio/x-wav";

        case 1:
            return "audio/midi";

        case 2:
            return "Undefined";

        case 4:
            return "audio/aac";

        case 5:
            return "audio/x-tone-seq";

        case 3:
            return "audio/vnd.qcelp";

        case 10:
            return "audio/amr";

        case 6:
            return "application/x-smaf";

        case 7:
            return "text/x-imelody";

        case 8:
            return "audio/mpeg";

        case 9:
            return "Undefined";

        case 11:
            return "Undefined";

        case 12:
            return "Undefined";
        }
        return "Undefined";
    }

    /**
     * The first int of the buffer is the format code. The rest is handed to load. Each call
     * replaces the clip with a new MediaClip.
     */
    public final void readFrom(ObjectBuffer buffer)
    {
        int format = buffer.readInt();
        String mimeType = mimeTypeFor(format);
        clip = new MediaClip();
        clip.mimeType = mimeType;
        clip.load(buffer);
    }

    /**
     * Starts with an empty clip so clip is set before any readFrom.
     */
    public AudioPlayer()
    {
        clip = new MediaClip();
    }

    public MediaClip clip;
}
