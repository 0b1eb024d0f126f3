/*
 * Byte-level helpers for the frame code: a two's-complement checksum in byte and int forms,
 * unsigned conversions and copies between byte and int arrays, little-endian 4-byte packing, and a
 * reflective dump of an object's public fields.
 */
package com.ixralin.ProtocolSDK;

import java.lang.reflect.Field;

/**
 * 通用功能集合处理类
 * 
 *
 */
public class Utilities 
{	
	/**
	 * byte数组求和
	 * @param byteBuf 待处理数据的byte数组
	 * @param startPos 起始位置
	 * @param len 待处理数据的byte数组长度
	 * @return 对传入的数据进行求和并取反，并把结果转化为byte型返回
	 */
	public static byte makeSum(byte[] byteBuf, int startPos, int len)
	{
		byte ret = 0;

        for (int i = 0; i < len; i++)
        {
            // The compound assignment narrows to byte and wraps modulo 256, so overflow causes no
            // error.
            ret += byteBuf[i+startPos];
        }
        // 256 - ret narrowed to a byte is the negation modulo 256: a sum of 0x13 gives 0xED, and
        // the covered bytes plus this checksum add up to 0 mod 256.
        ret = (byte) (256 - ret);// 按照效验码的产生规则生成效验码
        
        return ret ;
	}
	/**
	 * int数组求和
	 * @param intBuf 待处理数据的int数组
	 * @param startPos 起始位置
	 * @param len 待处理数据的int数组长度
	 * @return 对传入的数据进行求和并取反，并把结果转化为int型返回
	 */
	public static int makeSum(int[] intBuf, int startPos, int len)
	{
		int ret = 0;

        for (int i = 0; i < len; i++)
        {
           ret += intBuf[i+startPos];
        }
        // ~ret + 1 equals -ret; callers keep only the low byte, which then matches the byte
        // version.
        ret = ~ret+1; // 按照效验码的产生规则生成效验码
        
        return ret ;
	}
	/**
	 * byte数组变int数组
	 * @param byteDat 待处理数据的byte数组
	 * @return 对传入的byte数组变int数组
	 */
	public static int[] byteArray2IntArray(byte[] byteDat)
	{
		int[] intDat = new int[byteDat.length];
		for(int i = 0;i < byteDat.length;i++)
		{
			// The mask turns signed bytes into 0..255, so (byte)0xAA becomes 170 instead of -86.
			intDat[i] = byteDat[i]&0xff;
		}
		return intDat;
	}

	/**
	 * 相同长度数组copy，包括源和目的都要偏移
	 * @param srcDat 源数据数组
	 * @param startSrc  源数据偏移
	 * @param desDat  目的数据数组
	 * @param startDes  目的数据偏移
	 * @param length  需要处理的数据数组长度
	 */	
	public static void arrayCopyInt2Byte(int[] srcDat, int startSrc, byte[] desDat, int startDes, 
									 	 int length)
	{
		for(int i = 0;i < length;i++)
		{
			// The cast keeps only the low 8 bits of each value.
			desDat[i+startDes] = (byte) srcDat[i+startSrc];
		}
	}

	/**
	 * 相同长度数组copy，包括源和目的都要偏移
	 * @param srcDat byte 源数据数组
	 * @param startSrc  源数据偏移
	 * @param desDat  int 目的数据数组
	 * @param startDes  目的数据偏移
	 * @param length  需要处理的数据数组长度
	 */	
	public static void arrayCopyByte2Int(byte[] srcDat, int startSrc, int[] desDat, int startDes, 
			 int length)
	{
		for(int i = 0;i < length;i++)
		{
			desDat[i+startDes] = (srcDat[i+startSrc]&0xff);
		}
	}

	/**
	 * int变4字节byte数组
	 * @param value int数据
	 * @param byByte byte数组
	 * @param startDes  目的数据偏移
	 * @return 返回新的byte数据偏移
	 */	
	public static int int2ByteArray(int value, byte[] byByte, int startDes)
	{
		for (int i = 0; i < 4; i++)
		{
			if (i != 0)
			{
				value = value >> 8; // 向右移动8位
			}
			// Little-endian: 0x01020304 is written as 04 03 02 01, and the offset returned is
			// startDes + 4.
			byByte[startDes++] = (byte)(value & 0xFF);
		}
		
		return startDes;
	}
	
	/**
	 * 4字节int数组变int
	 * @param intArray int数据
	 * @param startIdx  源数据偏移
	 * @return 返回新int
	 */	
	public static int  intArray2Int(int[] intArray, int startIdx)
	{
		int value = 0;
		
		for (int i = 0; i < 4; i++)
		{
			if(i == 0)
			{
				value = (intArray[startIdx++] & 0xff);
			}
			else
			{
				value |= (intArray[startIdx++] & 0xff) << (i * 8);
			}
		}

		// The top bit is cleared, so bytes 04 03 02 81 give 0x01020304 instead of a negative
		// number.
		return (0x7fffffff & value);
	}
	
	/**
	 * 反射对象，打印对象的public字段内容
	 * @param object 待打印的对象
	 * @return 由"字段名=值 "组成的字符串
	 */
	public static String printFields(Object object)throws Exception
	{
		StringBuilder sb = new StringBuilder();
		
		 Class clazz=object.getClass();
	     // getFields returns only public fields, inherited ones included; a null object throws,
	     // and field.get may also throw.
	     Field[] fields = clazz.getFields();    
	     for(Field field:fields)
	     {    
			 String name = field.getName();  
			 Object value = field.get(object);
			 sb.append(name+"="+value+" ");
	     }
		return sb.toString();
	}
}
