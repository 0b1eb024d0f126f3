/*
 * Converts infrared command messages between fields and byte arrays for two commands, a receive
 * report and a send command. packageControlData reads infraredCmd and lays the fields out at fixed
 * offsets behind a leading byte 3. This gives either a fixed 89-byte receive payload or a 9-byte
 * send header followed by the wave's level times. parseData reads the command code at index 11 of
 * an int buffer and fills the same fields, including the shared Wave object, from the entries that
 * follow. Level counts and level times are little-endian 16-bit pairs in both directions.
 */
package com.ixralin.ProtocolSDK.smartsleep;

import com.ixralin.ProtocolSDK.PubEnumDefine;
import com.ixralin.ProtocolSDK.Utilities;

import java.util.ArrayList;

public class InfraredProtocol {
	
	//红外命令类型
	public enum emInfraredCmd
	{
		InfraredCmd_recv(1),  //设备红外信号给控制器
		InfraredCmd_send(2);
		
		private int intValue;
		private emInfraredCmd(int v){
			this.intValue = v;
		}
		public int getIntValue() {
			return intValue;
		};
	}
	
	//报文1, 从设备到控制器, 获取的基础数据包	
	public int infraredCmd;  //1:设备红外信号给控制器; 2:控制器红外信号给设备
	public byte[] controller_id = new byte[8];
	public int controller_data_len;    //报文2长度                                          
	public int controller_overtime;  //超出次数不上报                                                     
	public int controller_err_pct;   //误差百分比                                                      
	public int controller_err_time;               //误差时间(ms)                                               
	public int controller_freq;       //频率(s),周期性上报数据时间间隔                                     
	public int level_time_unit;       //暂时无用    
	public int part_total_count;      //暂时无用                                                  
	public byte[] resv_bytes5 = new byte[5];      //暂时无用 
	public int ac_pwr;   //开关
	public int ac_model; //工作模式
	public int ac_temp;  //温度
	public int ac_wind;  //风速
	public byte[] resv_bytes60 = new byte[60];   //暂时无用  
	
	  //报文2,  从设备到控制器
	public class Wave {
        public int carrier_freq;     //载波频率（100hz）                                            
        public int level_time_unit;  //红外时值单位
        public byte[] resv_bytes = new byte[2];   //-暂时无用       
        public int level_count;        //红外序列时值个数   
        /**
         * packageControlData only builds a frame when this list holds exactly level_count entries;
         * each entry is written as 16 bits, low byte first, so values above 65535 lose their high
         * bits.
         */
        public ArrayList<Integer> level_times = new ArrayList<Integer>();		            
	}    
	/**
	 * Shared by both directions: parseData fills it from a receive message, and packageControlData
	 * reads it when building a send command.
	 */
	public Wave wave = new Wave();                                                                                                                                                                              
	
	//报文3, 从控制器到设备
	public int dataFormat;
	
	
	public byte[] packageControlData(){
		
		byte[] messageContent = null;
		int cmd = infraredCmd;
		
		// The receive layout totals 89 bytes: marker, command, 8-byte id, 4-byte length, six
		// one-byte settings, 5 reserved, four air-conditioner bytes and 60 reserved. Int fields
		// are cut to their low 8 bits.
		if ( emInfraredCmd.InfraredCmd_recv.getIntValue()== cmd){
			
			// 包含保留字段，报文字节长度是固定的
			messageContent = new byte[89];
			
			int idx = 0;
			messageContent[idx] = 3;
			idx += 1;
			
			messageContent[idx] = (byte)cmd;
			idx += 1;
			
			System.arraycopy(controller_id, 0, messageContent, idx, 8);
			idx += 8;
			
			Utilities.int2ByteArray(controller_data_len, messageContent, idx);
			idx += 4;
			
			messageContent[idx] = (byte)controller_overtime;
			idx += 1;
			
			messageContent[idx] = (byte)controller_err_pct;
			idx += 1;
			
			messageContent[idx] = (byte)controller_err_time;
			idx += 1;
			
			messageContent[idx] = (byte)controller_freq;
			idx += 1;
			
			messageContent[idx] = (byte)level_time_unit;
			idx += 1;
			
			messageContent[idx] = (byte)part_total_count;
			idx += 1;
			
			System.arraycopy(resv_bytes5, 0, messageContent, idx, 5);
			idx += 5;
			
			messageContent[idx] = (byte)ac_pwr;
			idx += 1;
			
			messageContent[idx] = (byte)ac_model;
			idx += 1;
			
			messageContent[idx] = (byte)ac_temp;
			idx += 1;
			
			messageContent[idx] = (byte)ac_wind;
			idx += 1;
			
			System.arraycopy(resv_bytes60, 0, messageContent, idx, 60);
			idx += 60;
			
		}else if (emInfraredCmd.InfraredCmd_send.getIntValue() == cmd){
			
			// A null wave or a negative count returns null, as does any command value other than 1
			// or 2.
			if ( wave == null || wave.level_count < 0 ){
				return messageContent; 
			}
			
			// Nine header bytes plus two per level time, e.g. level_count 3 gives a 15-byte array.
			messageContent = new byte[9+2*wave.level_count];
			
			int idx = 0;
			
			messageContent[idx] = 3;
			idx += 1;
			
			messageContent[idx] = (byte)cmd;  //发送指令SEND
			idx += 1;
			
			messageContent[idx] = (byte)dataFormat;
			idx += 1;
			
			messageContent[idx] = (byte)wave.carrier_freq;
			idx += 1;
			
			messageContent[idx] = (byte)wave.level_time_unit;
			idx += 1;
			
			messageContent[idx] = wave.resv_bytes[0];
			idx += 1;
			messageContent[idx] = wave.resv_bytes[1];
			idx += 1;
			
			// The count is stored low byte first, so 300 (0x012C) is written as 0x2C then 0x01.
			messageContent[idx] = (byte)(wave.level_count&0XFF);
			idx += 1;
			messageContent[idx] = (byte)(wave.level_count>>8);
			idx += 1;
			
			// A count that disagrees with the list size returns null instead of a partly filled
			// array.
			if (wave.level_count != wave.level_times.size())
			{
			    messageContent = null;
			}
			else if (wave.level_times != null)
			{
				int val;
				for (Integer levelTime : wave.level_times)
				{

				      val = levelTime.intValue();
				      messageContent[idx]=(byte)val;
				      idx += 1;
				      messageContent[idx]=(byte)(val>>8);
				      idx += 1;
				}
		    }
		}
		
		return messageContent;
	}
	
	// 解析红外报文 
	public int parseData(int[] intBuf) {
		// intBuf must hold at least 12 entries, since the command code at index 11 is read before
		// any length check; a code other than 1 or 2 returns OK with nothing changed.
		int ret = PubEnumDefine.emRetCode.CONTROLLER_OK.getIntValue();
		
		int idx = 11;
		if (emInfraredCmd.InfraredCmd_recv.getIntValue() == intBuf[idx]){
			
			// The fixed receive part runs through the count at indexes 103 and 104, and at least
			// 106 entries are required before any field is read.
			idx += 1;
			
			// 包含保留字段，报文字节长度是固定的
			if (intBuf.length < 106){
				return PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost7.getIntValue();
			}
			
			for (int i =0; i<8; i++)
				controller_id[i] = (byte)intBuf[idx+i];
			idx += 8;
			
			controller_data_len = Utilities.intArray2Int(intBuf, idx);
			idx += 4;
			
			controller_overtime = intBuf[idx] ;  
			idx += 1;
			
			controller_err_pct = intBuf[idx];   
			idx += 1;
			
			controller_err_time = intBuf[idx]; 
			idx += 1;
			
			controller_freq = intBuf[idx];                    
			idx += 1;
			
			level_time_unit = intBuf[idx];      
			idx += 1;
			
			part_total_count = intBuf[idx] ;     
			idx += 1;
			
			for (int i =0; i<5; i++)
				resv_bytes5[i] = (byte)intBuf[idx+i];
			idx += 5;
			
			ac_pwr= intBuf[idx];
			idx += 1;
			
			ac_model = intBuf[idx];
			idx += 1;
			
			ac_temp = intBuf[idx];
			idx += 1;
			
			ac_wind = intBuf[idx];
			idx += 1;
			       
			for (int i =0; i<60; i++)
				resv_bytes60[i] = (byte)intBuf[idx+i];
			idx += 60;
			
			if (wave == null)
				wave = new Wave();
			
			wave.carrier_freq = intBuf[idx];
			idx += 1;
			wave.level_time_unit = intBuf[idx];
			idx += 1;
			
			for (int i =0; i<2; i++)
				wave.resv_bytes[i] = (byte)intBuf[idx+i];
			idx += 2;
			
			// Little-endian 16-bit count from the next two entries, e.g. 0x10 then 0x01 gives 16 +
			// 256 = 272.
			wave.level_count = (intBuf[idx] & 0xFF) + ((intBuf[idx+1] & 0xFF) << 8);
			idx += 2;
			
		    // The list is emptied before the length check, so a short buffer returns with
		    // level_times empty while every earlier field has already been overwritten.
		    if (wave.level_times == null)
		       wave.level_times = new ArrayList<Integer>();
		    else 
		       wave.level_times.clear();
		    
		    // Level times start at index 105, and the check asks for one entry beyond the last
		    // pair, e.g. level_count 3 needs a length of at least 112.
		    if (intBuf.length < 105 + wave.level_count * 2 + 1){
		       return PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost8.getIntValue();
		    }
		    
		    for (int i=0; i<wave.level_count; i++){
		    	Integer val = (intBuf[idx] & 0xFF) + ((intBuf[idx+1] & 0xFF) << 8);
		    	idx += 2;
		        wave.level_times.add(val);
		    }
			
		}else if (emInfraredCmd.InfraredCmd_send.getIntValue() == intBuf[idx]){
			
			idx += 1;
			// When the entry at index 1 is below 13, returns OK without reading dataFormat;
			// otherwise dataFormat comes from index 12.
			if(intBuf[1] < 13) {
				return PubEnumDefine.emRetCode.CONTROLLER_OK.getIntValue();
			}
			
			dataFormat = intBuf[idx];
			idx += 1;
		}

		return ret;
	}

}
