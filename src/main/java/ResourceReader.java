/*
 * Reads one logical resource stored as numbered class-path block files, named from the given path
 * with the block index appended. The first block starts with two big-endian ints, block size and
 * total length, which fix how long each block is. readByte, readInt and readInto move on to the
 * next block when position reaches blockEnd. seekTo maps a global offset to a block and an offset
 * inside it, and reopens the block when it must go backwards.
 */
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader extends Stream
{

    private static InputStream openResource(String path)
    {
        // Resolves an absolute resource path through the class of the System.out object; a missing
        // resource yields null.
        return (System.out).getClass().getResourceAsStream(path);
    }

    public final int readInto(byte dest[], int offset, int count)
    {
        int remaining = count;
        int rangeEnd = offset + count;
        do
        {
            int available = blockEnd - position;
            // When the block is used up the next one is opened. position restarts at 0 there, so
            // its full blockEnd is available.
            if(available <= 0)
            {
                closeStream();
                blockIndex++;
                openBlock(blockIndex);
                available = blockEnd;
            }
            int toRead = SinTable.minInt(remaining, available);
            int bytesRead;
            try
            {
                bytesRead = 0;
                do
                {
                    // Writes start at rangeEnd - remaining, which is the destination index after
                    // what earlier blocks supplied, plus the bytes this pass has already read.
                    bytesRead += stream.read(dest, (rangeEnd - remaining) + bytesRead, toRead - bytesRead);
                    if(bytesRead == toRead)
                        break;
                    if(bytesRead < 0)
                        throw new IOException();
                } while(true);
            }
            catch(Exception e)
            {
                // read failures are ignored; the position still advances
            }
            position += toRead;
            remaining -= toRead;
        } while(remaining > 0);
        // The requested count is returned whatever was actually read.
        return count;
    }


    public final void seekTo(int target)
    {
        int targetBlock;
        int offsetInBlock;
        // A target at or past the end clamps to the end of the last block. With blockSize 4096 and
        // totalLength 10000 this gives block 2, offset 1808.
        if(target >= totalLength)
        {
            targetBlock = (totalLength - 1) / blockSize;
            offsetInBlock = totalLength - targetBlock * blockSize;
        } else
        {
            targetBlock = target / blockSize;
            offsetInBlock = target % blockSize;
        }
        // Moving to another block, or backwards, reopens the block at its start. A forward move
        // within the same block skips only the gap from position.
        if(targetBlock != blockIndex || offsetInBlock < position)
        {
            blockIndex = targetBlock;
            closeStream();
            openBlock(blockIndex);
        } else
        {
            offsetInBlock -= position;
        }
        int bytesToSkip = offsetInBlock;
        int skipped = 0;
        int skipResult = -1;
        try
        {
            // Stops when the target is reached or skip returns 0.
            for(; skipped < bytesToSkip && skipResult != 0; skipped += skipResult)
                skipResult = (int)stream.skip(bytesToSkip - skipped);

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        position += skipped;
    }

    private boolean isOpen()
    {
        if(stream != null)
            return true;
        return false;
    }

    private void initFromPath(CString path)
    {
        CString separator = CString.fromByte((byte)47);
        CString terminator = CString.fromByte((byte)46);
        pathBuffer.copyFrom(separator.concatCopy(path).concatCopy(terminator));
        openBlock(0);
        if(isOpen())
        {
            // provisional sizes so the header can be read from the first block
            totalLength = 0x1000;
            blockEnd = totalLength;
            int size = readInt();
            int total = readInt();
            position += 8;
            // A zero size, or one bigger than the total, makes the whole resource a single block.
            if(size == 0 || total < size)
                size = total;
            blockEnd = size;
            totalLength = total;
            blockSize = size;
            // Reopens block 0 so reading starts again from its first byte.
            seekTo(0);
        }
    }

    public ResourceReader(CString path)
    {
        stream = null;
        scratch = new byte[4];
        position = 0;
        pathBuffer = new CString();
        totalLength = 0;
        blockEnd = 0;
        blockSize = 0;
        blockIndex = 0;
        initFromPath(path);
    }

    private void closeStream()
    {
        try
        {
            stream.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        stream = null;
    }

    private void openBlock(int index)
    {
        if(blockSize > 0)
        {
            // Full blocks are blockSize long and the block after them holds the remainder: total
            // 10000 with size 4096 gives blocks of 4096, 4096 and 1808. Before the header is read
            // blockSize is 0, so blockEnd is left as it is.
            int totalBlocks = totalLength / blockSize;
            blockEnd = index < totalBlocks ? blockSize : totalLength - totalBlocks * blockSize;
        }
        position = 0;
        InputStream inputStream;
        if((inputStream = openStream(index)) == null)
        {
            stream = null;
            return;
        } else
        {
            stream = inputStream;
            return;
        }
    }

    private InputStream openStream(int index)
    {
        return ResourceReader.openResource(
            ByteStrings.bufferToString(pathBuffer.concatCopy(new CString(index))));
    }

    public final byte readByte()
    {
        if(position >= blockEnd)
        {
            closeStream();
            blockIndex++;
            openBlock(blockIndex);
        }
label0:
        {
            byte buf[] = scratch;
            try
            {
                int bytesRead;
                do
                {
                    bytesRead = stream.read(buf, 0, 1);
                    if(bytesRead >= 1)
                        break label0;
                } while(bytesRead >= 0);
                throw new IOException();
            }
            catch(Exception exception)
            {
            }
        }
        position++;
        return scratch[0];
    }

    public final int readInt()
    {
        byte scratch[] = this.scratch;
        readInto(scratch, 0, 4);
        // Big-endian, so bytes 00 00 01 02 give 258.
        return 	(scratch[0] & 0xff) << 24 |
                (scratch[1] & 0xff) << 16 |
                (scratch[2] & 0xff) << 8 |
                (scratch[3] & 0xff);
    }

    public InputStream stream;
    public byte scratch[];
    public int position;
    public CString pathBuffer;
    public int totalLength;
    public int blockEnd;
    public int blockSize;
    public int blockIndex;

}
