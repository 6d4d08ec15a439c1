package com.BelriTro.AudioBibleArV2.storage;

/**
 * Decoder for the standard alphabet A–Z, a–z, 0–9, '+', '/' with '=' padding.
 */
@SuppressWarnings({"CharsetObjectCanBeUsed", "WeakerAccess"})
public class Base64 {

    private static byte[] encodeTable;
    private static byte[] decodeTable;

    static {
        "\r\n".getBytes();
        // Every entry not set below stays -1, which marks that byte as outside the alphabet.
        decodeTable = new byte[255];
        encodeTable = new byte[64];
        // we start by defaulting all characters to -1 as a marker
        // so we can detect invalid characters and ignore them
        for(int i = 0; i < decodeTable.length; i++)
        { decodeTable[i] = -1; }
        for(int i = 'Z'; i >= 'A'; i--)
        { decodeTable[i] = (byte)(i - 'A'); }
        for(int i = 'z'; i >= 'a'; i--)
        { decodeTable[i] = (byte)(i - 'a' + 26); }
        for(int i = '9'; i >= '0'; i--)
        { decodeTable[i] = (byte)(i - '0' + 52); }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        for(int i = 0; i <= 25; i++)
        { encodeTable[i]= (byte)('A' + i); }
        for(int i = 26, j = 0; i <= 51; i++, j++)
        { encodeTable[i] = (byte)('a' + j); }
        for( int i = 52, j = 0; i <= 61; i++, j++)
        { encodeTable[i] = (byte)('0' + j); }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * This method is used to Decode the byte array
     */
    public static byte[] decode( byte[] data ) {
        byte[ ] bytes;
        data = Base64.removeInvalidChars(data);

        if( data.length == 0 )
        { return new byte[0]; }

        // Only whole 4-character groups are decoded, so 1–3 leftover characters are ignored.
        int numberFullGroups = data.length / 4;
        // length of the data without the trailing padding characters
        int dataLength = data.length;
        // Trailing '=' are not counted. Input made only of '=' decodes to an empty array.
        while( data[dataLength - 1] == '=' ) {
            if( --dataLength == 0 )
            { return new byte[0]; }
        }

        // every group of 4 characters gives 3 bytes, minus one byte per padding character
        bytes = new byte[dataLength - numberFullGroups];
        byte block[]= new byte [4];
        int  x;   // x is the index into the data (input byte) array

        for( int i = 0, y = 0; i < numberFullGroups; i++, y += 3 ) {
            // y is the index of the decoded byte array, it advances by 3 for every block
            x = i * 4;
            // the last two characters of a block might be padding characters
            byte c1 = data[x + 2];
            byte c2 = data[x + 3];

            block[0] = decodeTable[data[x]];
            block[1] = decodeTable[data[x + 1]];

            if( c1 != '=' && c2 != '=' )
            {
                block[2] = decodeTable[c1];
                block[3] = decodeTable[c2];
                //convert the block back into 3 individual bytes
                bytes[y] = (byte)( ((block[0] << 2) | (block[1] >> 4)) );
                bytes[y + 1] = (byte)( (((block[1] & 0xF) << 4) | ((block[2] >> 2) & 0xF)) );
                bytes[y + 2] = (byte)( ((block[2] << 6) | block[3]) );
            }
            else if( c1 == '=' )
            {
                // two padding characters: only one byte is left
                bytes[y] = (byte)( ((block[1] >> 4) | (block[0] << 2)) );
            }
            else if( c2 == '=' )
            {
                // one padding character: two bytes are left
                block[2] = decodeTable[c1];
                bytes[y] = (byte)( ((block[0] << 2) | (block[1] >> 4)) );
                bytes[y + 1] = (byte)( (((block[1] & 0xF) << 4) | ((block[2] >> 2) & 0xF)) );
            }
        }
        return bytes;
    }
	
 /*
  * Used to remove invalid chars (like eol chars) from the byte array
  */
    static byte[] removeInvalidChars( byte[] b ) {
        byte[] newB = new byte[b.length];
        int j = 0;

        // remove whitespace characters from decode
        for( int i = 0; i < b.length; i++ ) {
            if( isValidChar(b[i]) )
            {
                newB[ j++ ] = b[i];
            }
        }
        byte[] returnB = new byte[ j ];
        System.arraycopy(newB, 0, returnB, 0, j);
        return returnB;
    }
	
	/*
	* Allowed characters in the byte array
	*/
    private static boolean isValidChar( byte c ) {
        return c == '=' || decodeTable[c] != -1;
    }

}
