/*
 * Converts values to and from a tagged binary format. Each value begins with a one-byte type code
 * followed by its payload, written through LittleEndianWriter and read through DataReader.
 * serialize handles null, boxed primitives, strings, single-dimension primitive or String arrays,
 * and CustomSerializable objects. For those objects it writes the type name and then calls the
 * object's own write method. readValue reverses this and also accepts vectors and exception
 * messages, which serialize never produces. It rejects the unsigned codes. Strings carry a varint
 * byte count before their bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

public final class ObjectSerializer
{

    /**
     * Type codes written as the first byte of a value; readValue throws for any byte not matched
     * below.
     */
    public static byte TYPE_BYTE = 1;
    public static byte TYPE_BOOLEAN = 3;
    public static byte TYPE_CHAR = 4;
    public static byte TYPE_SHORT = 8;
    public static byte TYPE_UNSIGNED_BYTE = 9;
    public static byte TYPE_LONG = 10;
    public static byte TYPE_UNSIGNED_SHORT = 11;
    public static byte TYPE_STRING = 12;
    public static byte TYPE_OBJECT = 13;
    public static byte TYPE_ARRAY = 14;
    public static byte TYPE_NULL = 16;
    public static byte TYPE_INT = 17;
    public static byte TYPE_UNSIGNED_INT = 18;
    public static byte TYPE_EXCEPTION = 19;
    public static byte TYPE_VECTOR = 20;

    /**
     * Null becomes the single byte TYPE_NULL with no stream opened.
     */
    public static byte[] serialize(Object instance) throws Exception
    {
        if (instance==null)
        {
            return new byte[]{TYPE_NULL};
        }
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        LittleEndianWriter le=new LittleEndianWriter(bos);
        Class clazz=instance.getClass();
        // Arrays are checked first because none of the instanceof tests below matches an array.
        if (clazz.isArray())
        {
            writeArray(instance, le);
        }
        else if (instance instanceof Byte)
        {
            le.writeByte(TYPE_BYTE);
            le.writeByte(((Byte)instance).byteValue());
        }
        else if (instance instanceof Boolean)
        {
            le.writeByte(TYPE_BOOLEAN);
            le.writeBoolean(((Boolean)instance).booleanValue());
        }
        else if (instance instanceof Character)
        {
            le.writeByte(TYPE_CHAR);
            // A char goes out as its 16-bit value through writeShort; readValue reads it back with
            // readChar.
            le.writeShort((((Character)instance).charValue()));
        }
        else if (instance instanceof Integer)
        {
            le.writeByte(TYPE_INT);
            le.writeInt(((Integer)instance).intValue());
        }
        else if (instance instanceof Short)
        {
            le.writeByte(TYPE_SHORT);
            // Tagged TYPE_SHORT but written with writeUnsignedShort; readValue reads it back with
            // readShort.
            le.writeUnsignedShort(((Short)instance).shortValue());
        }
        else if (instance instanceof Long)
        {
            le.writeByte(TYPE_LONG);
            le.writeLong(((Long)instance).longValue());
        }
        else if (instance instanceof String)
        {
            le.writeByte(TYPE_STRING);
            writeString((String)instance, le);
        }
        else if (instance instanceof CustomSerializable)
        {
            // Layout is TYPE_OBJECT, the type name string, then the object's own fields. readValue
            // loads the name with Class.forName after turning '+' into '.'. The class therefore
            // needs a public no-argument constructor.
            le.writeByte(TYPE_OBJECT);
            CustomSerializable c=(CustomSerializable)instance;
            writeString(c.getTypeName(), le);
            c.write(le);
        }
        else
        {
            // Any other type, for example Vector, Float or Double, ends serialization with this
            // exception.
            throw new Exception("Unsupported type: "+instance.getClass().getName());
        }
        return bos.toByteArray();
    }

    /**
     * Writes TYPE_ARRAY, the element code, the dimension byte, an int length and then each
     * element. For example, new int[]{5,7} becomes TYPE_ARRAY, TYPE_INT, 1, 2, 5, 7. Any array
     * reaching here has at least one dimension, and more than one is rejected, so every
     * dimension==1 branch below runs.
     */
    private static void writeArray(Object instance, LittleEndianWriter le) throws Exception
    {
        byte arrayDimension=(byte)getArrayDimensions(instance);
        if (arrayDimension>1)
        {
            throw new Exception("Array has too many dimensions");
        }
        // Gives one lowercase letter for primitive elements, such as "[I" giving "i". It gives the
        // class name for object elements, such as "[Ljava.lang.String;" giving "java.lang.String".
        String arrayType=getElementTypeCode(instance.getClass());
        le.writeByte(TYPE_ARRAY);
        // A name longer than one character means an object array; only String arrays are accepted.
        if (arrayType.length()>1)
        {
            if (arrayType.equals("java.lang.String"))
            {
                le.writeRawByte(TYPE_STRING);
                le.writeRawByte(arrayDimension);
                if (arrayDimension==1)
                {
                    String[] data=(String[])instance;
                    le.writeInt(data.length);
                    for (int i=0; i<data.length;i++)
                    {
                        // A null element throws NullPointerException inside writeString, since it
                        // calls getBytes on the element.
                        writeString(data[i], le);
                    }
                }
            }
            else
            {
                throw new Exception("Unsupported array type "+arrayType);
            }
        }
        else if (arrayType.length()==1)
        {
            switch (arrayType.charAt(0))
            {
                // Letters come from the JVM array names lowercased: 'b' byte, 'c' char, 's' short,
                // 'i' int, 'j' long, 'z' boolean; 'f' float and 'd' double reach the default case.
                case 'b':
                    le.writeByte(TYPE_BYTE);
                    le.writeRawByte(arrayDimension);
                    if (arrayDimension==1)
                    {
                        byte[] data=(byte[])instance;
                        le.writeInt(data.length);
                        for (int i=0; i<data.length;i++){ le.writeByte(data[i]);}
                    }
                    break;
                case 'c':
                    le.writeByte(TYPE_CHAR);
                    le.writeRawByte(arrayDimension);
                    if (arrayDimension==1)
                    {
                        char[] data=(char[])instance;
                        le.writeInt(data.length);
                        for (int i=0; i<data.length;i++){ le.writeShort(data[i]);}
                    }
                    break;
                case 's':
                    le.writeByte(TYPE_SHORT);
                    le.writeRawByte(arrayDimension);
                    if (arrayDimension==1)
                    {
                        short[] data=(short[])instance;
                        le.writeInt(data.length);
                        for (int i=0; i<data.length;i++){ le.writeUnsignedShort(data[i]);}
                    }
                    break;
                case 'i':
                    le.writeByte(TYPE_INT);
                    le.writeRawByte(arrayDimension);
                    if (arrayDimension==1)
                    {
                        int[] data=(int[])instance;
                        le.writeInt(data.length);
                        for (int i=0; i<data.length;i++){ le.writeInt(data[i]);}
                    }
                    break;
                case 'j':
                    le.writeByte(TYPE_LONG);
                    le.writeRawByte(arrayDimension);
                    if (arrayDimension==1)
                    {
                        long[] data=(long[])instance;
                        le.writeInt(data.length);
                        for (int i=0; i<data.length;i++){ le.writeLong(data[i]);}
                    }
                    break;
                case 'z':
                    le.writeByte(TYPE_BOOLEAN);
                    le.writeRawByte(arrayDimension);
                    if (arrayDimension==1)
                    {
                        boolean[] data=(boolean[])instance;
                        le.writeInt(data.length);
                        for (int i=0; i<data.length;i++){ le.writeBoolean(data[i]);}
                    }
                    break;
                default:
                    throw new Exception("Unsupported array type: "+arrayType);
            }
        }
    }

    /**
     * Reads the part that follows the TYPE_ARRAY tag, in the same order writeArray writes it:
     * element code, dimension, length, elements.
     */
    private static Object readArray(DataReader in) throws Exception
    {
        byte arrayType=in.readByte();
        byte arrayDimension=in.readByte();
        if (arrayDimension>1)
        {
            throw new Exception("Only single dimension arrays supported");
        }
        // A length of zero yields an empty array of the element type; a negative length throws
        // before allocation.
        int length=in.readInt();
        if (length<0)
        {
            throw new Exception("Invalid array length");
        }
        if (arrayType == TYPE_BYTE)
        {
            byte[] data=new byte[length];
            for (int i = 0; i < data.length; ++i) { data[i] = in.readByte(); }
            return data;
        }
        else if (arrayType == TYPE_CHAR)
        {
            char[] data=new char[length];
            for (int i = 0; i < data.length; ++i) { data[i] = in.readChar(); }
            return data;
        }
        else if (arrayType == TYPE_BOOLEAN)
        {
            boolean[] data=new boolean[length];
            for (int i = 0; i < data.length; ++i) { data[i] = in.readBoolean(); }
            return data;
        }
        else  if (arrayType == TYPE_SHORT)
        {
            short[] data=new short[length];
            for (int i = 0; i < data.length; ++i) { data[i] = in.readShort(); }
            return data;
        }
        else  if (arrayType == TYPE_INT)
        {
            int[] data=new int[length];
            for (int i = 0; i < data.length; ++i) { data[i] = in.readInt(); }
            return data;
        }
        else if (arrayType == TYPE_LONG)
        {
            long[] data=new long[length];
            for (int i = 0; i < data.length; ++i) { data[i] = in.readLong(); }
            return data;
        }
        else  if (arrayType == TYPE_STRING)
        {
            String[] data=new String[length];
            for (int i = 0; i < data.length; ++i) { data[i] = readString(in); }
            return data;
        }
        else
        {
            throw new Exception("Supported array type");
        }
    }


    /**
     * Reads exactly one value from the buffer; any bytes after it are ignored.
     */
    public static Object deserialize(byte[] data) throws Exception
    {
        ByteArrayInputStream bis=new ByteArrayInputStream(data);
        DataReader dr=new DataReader(bis);
        Object result=readValue(dr);
        dr.close();
        return result;
    }

    /**
     * Dispatches on the leading type code; vectors call back into this method once per element.
     */
    public static Object readValue(DataReader in) throws Exception
    {
        byte typeCode = in.readByte();
        if (typeCode == TYPE_NULL)
        {
            return null;
        }
        else if (typeCode == TYPE_BYTE)
        {
            return new Byte(in.readByte());
        }
        else if (typeCode == TYPE_BOOLEAN)
        {
            return new Boolean(in.readBoolean());
        }
        else if (typeCode == TYPE_CHAR)
        {
            return new Character(in.readChar());
        }
        else if (typeCode == TYPE_SHORT)
        {
            return new Short(in.readShort());
        }
        else if (typeCode == TYPE_UNSIGNED_BYTE || typeCode == TYPE_UNSIGNED_INT || typeCode == TYPE_UNSIGNED_SHORT)
        {
            // These three codes are recognised but always throw.
            throw new Exception("Unsigned values not supported on Java");
        }
        else if (typeCode == TYPE_INT)
        {
            return new Integer(in.readInt());
        }
        else if (typeCode == TYPE_LONG)
        {
            return new Long(in.readLong());
        }
        else if (typeCode == TYPE_STRING || typeCode == TYPE_EXCEPTION)
        {
            // Both codes share the string layout; TYPE_EXCEPTION returns an Exception carrying the
            // text rather than throwing it.
            String str = readString(in);
            if (typeCode == TYPE_STRING)
            {
                return str;
            }
            else
            {
                return new Exception(str);
            }
        }
        else if (typeCode == TYPE_VECTOR)
        {
            // A signed 16-bit count is followed by that many complete values, each with its own
            // type code; a negative count yields an empty Vector.
            Vector v=new Vector();
            short count = in.readShort();
            for (int i = 0; i < count; i++)
            {
                v.addElement(readValue(in));
            }
            return v;
        }
        else if (typeCode == TYPE_ARRAY)
        {
            return readArray(in);
        }
        else if (typeCode == TYPE_OBJECT)
        {
            // The name is mapped with '+' to '.', so "a+B" loads class "a.B". An unknown name
            // fails in Class.forName. An interface, or a class that does not implement
            // CustomSerializable, throws before any instance is made.
            String className = readString(in);
            String javaClassName = className.replace('+', '.');
            Class clazz = Class.forName(javaClassName);
            if (clazz.isInterface() || !CustomSerializable.class.isAssignableFrom(clazz))
            {
                throw new Exception("Unsupported type: "+javaClassName);
            }
            CustomSerializable instance = (CustomSerializable)clazz.newInstance();
            instance.read(in);
            return instance;
        }
        else
        {
            throw new Exception("Unsupported type, NEXORA cannot derialize");
        }
    }

    /**
     * The prefix is the byte count from getBytes with the platform default encoding, not the
     * character count; readString decodes with the same default.
     */
    private static void writeString(String str, LittleEndianWriter le) throws Exception
    {
        byte[] bytes=str.getBytes();
        writeVarInt(bytes.length, le);
        le.writeBytes(bytes, 0, bytes.length);
    }

    private static String readString(DataReader in) throws Exception
    {
       int length = readVarInt(in);
       if (length < 0)
       {
           throw new Exception("Invalid string length");
       }
       byte[] data = new byte[length];
       in.readInto(data, 0, data.length);
       return new String(data);
    }
    
    /**
     * Counts the leading '[' characters of the class name, for example "[[I" gives 2.
     */
    private static int countArrayDimensions(Class type)
    {
        int result=0;
        String s= type.getName();
        char [] charArray=s.toCharArray();
        for (int i=0; i<charArray.length; i++)
        {
            if (charArray[i]=='[')result=result+1; else break;
        }
        return result;
    }

    private static int getArrayDimensions(Object array)
    {
        return countArrayDimensions(array.getClass());
    }

    /**
     * Skips the leading '[' characters. An 'L' then returns the text between it and the final ';',
     * and any other letter is returned lowercased. The throw is reached only for a name made
     * entirely of '['.
     */
    private static String getElementTypeCode(Class clazz) throws Exception
    {
        String check=clazz.getName();
        char[] c=check.toCharArray();
        for (int i=0; i<c.length; i++)
        {
            if (c[i]!='[')
            {
                switch (c[i])
                {
                    case 'L':
                        return check.substring(i+1,check.length()-1);
                    default:
                        return (""+c[i]).toLowerCase();
                }
            }
        }
        throw new Exception("Internal parser exception");
    }

    // 7 bits per byte, high bit set while more bytes follow
    private static void writeVarInt(int value, LittleEndianWriter le)throws Exception
    {
        // Worked example with 300: current is 300|128 = 428, so the byte 0xAC is written; value
        // becomes 2, which is written last, giving AC 02. A negative value skips the loop and only
        // its low byte is written.
        while (value >= 128)
        {
           int current=(value | 128);
           value >>= 7;
           le.writeByte((byte)(current));
        }
        le.writeByte((byte)(value));
    }

    /**
     * Decoding AC 02: 0xAC&127 = 44 with the continue bit set, then 2<<7 = 256 is added, returning
     * 300.
     */
    private static int readVarInt(DataReader reader) throws Exception
    {
        int value = 0;
        int shift = 0;
        while (true)
        {
            // Five bytes are allowed, at shifts 0 to 28; a sixth read would start at shift 35 and
            // throws instead.
            if (shift == 35)
            {
                throw new Exception("Format_Bad7BitInt32");
            }
            byte b = reader.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if ((b & 128) == 0)
            {
                return value;
            }
        }
    }

}
