/*
 * Defines the integer codes shared by the protocol classes: return codes, main message types,
 * brand IDs and device types. Each enum wraps one int that getIntValue exposes. Callers compare
 * raw frame values against those ints rather than holding the enum constants. CommonCode,
 * DeviceFrameHead and ConvertInfo all depend on these values, so changing one changes which frames
 * are built or accepted.
 */
package com.ixralin.ProtocolSDK;

/**
 * 本类为物联蓝牙及后台通用枚举值的定义类
 * 
 *
 */
public class PubEnumDefine 
{
//########################################################################################################################################//	
	/**
	 * 操作码，枚举值返回的具体情况的定义类
	 */
	public static enum emRetCode
	{
		/** 正常    */
		CONTROLLER_OK(0),
		/** BrandId无效    */
		CONTROLLER_BrandIdUnknow(0xFF01),
		/** 设备类型无效    */
		CONTROLLER_DeviceTypeUnknow(0xFF02),
		/** 非法入参    */
		CONTROLLER_ParaErr(0xFF03),
		/** 帧报头版本号不支持    */
		CONTROLLER_FrameProVerErr(0xFF04),
		/** 设备协议版本号不支持    */
		CONTROLLER_DeviceProVerErr(0xFF05),
		/** Bytes Buf Bad.    */
		CONTROLLER_BytesBufErr(0xFF06),
		/** 未知消息类型    */
		CONTROLLER_MsgTypUnknown(0xFF07),
		/** 错误消息类型    */
		CONTROLLER_MsgTypErr(0xFF08),
		/** 错误帧头    */
		CONTROLLER_SyncHeadErr(0xFF09),
		/** CheckSum failed    */
		CONTROLLER_CkSumErr(0xFF0B),
		/** CONTROLLER_MallocErr   */
		CONTROLLER_MallocErr(0xFF0C),
		/** CONTROLLER_DataErr   */
		CONTROLLER_DataErr(0xFF0D),
		/** CONTROLLER_BytesBufDatLost1   */
		CONTROLLER_BytesBufDatLost1(0xFF11),
		/** CONTROLLER_BytesBufDatLost2   */
		CONTROLLER_BytesBufDatLost2(0xFF12),
		/** CONTROLLER_BytesBufDatLost3   */
		CONTROLLER_BytesBufDatLost3(0xFF13),
		/** CONTROLLER_BytesBufDatLost4   */
		CONTROLLER_BytesBufDatLost4(0xFF14),
		/** CONTROLLER_BytesBufDatLost5   */
		CONTROLLER_BytesBufDatLost5(0xFF15),
		/** CONTROLLER_BytesBufDatLost6   */
		CONTROLLER_BytesBufDatLost6(0xFF16),
		/** CONTROLLER_BytesBufDatLost7   */
		CONTROLLER_BytesBufDatLost7(0xFF17),
		/** CONTROLLER_BytesBufDatLost8   */
		CONTROLLER_BytesBufDatLost8(0xFF18),
		/** CONTROLLER_UNKNOW   */
		CONTROLLER_UNKNOW(0xFFFF);
		
		/**
		 * Every code other than CONTROLLER_OK lies between 0xFF01 and 0xFFFF, so any nonzero
		 * result from the CommonCode checks can be matched back to a constant by its value.
		 */
		private int intValue;
		
		private emRetCode(int intValue)
		{
			this.intValue = intValue;
		}
		
		/**
		 * 获取枚举对应的值
		 * 
		 * @return 枚举对应的值
		 */
		public int getIntValue()
		{
			// There is no lookup from int back to a constant; callers compare the results of this
			// method instead.
			return this.intValue;
		}
	}
//########################################################################################################################################//
	
//########################################################################################################################################//
	/**
     *  消息类型，枚举值返回的具体情况的定义类
     */
	public static enum emMessageType
    {
        /** 设备控制    */
        MESSAGETYPE_DeviceControl(2),
        /** 设备查询    */
        MESSAGETYPE_DeviceQuery(3),
        /** 设备主动上报   */
        MESSAGETYPE_DeviceReportedWithAnswer(5),
        /** 设备异常上报   */
        MESSAGETYPE_DeviceAbnormalReported(6),
        /** 网络状态通知   */
        MESSAGETYPE_NetworkStatusNotification(0x0D),
        /** 获取模块网络状态   */
        MESSAGETYPE_GetNetworkStatus(0x63),
        /** 设置模块工作模式：参数配置、正常工作等   */
        MESSAGETYPE_SetModuleWorkingMode(0x64),
        /** 获取设备信息   */
        MESSAGETYPE_GetDeviceInformation(0x65),
        /** FSK广播消息标志   */
        MESSAGETYPE_BroadCast(0xFF);
        
        /**
         * checkMsgType accepts a frame's main type only when it equals one of these values, and
         * addFrame writes the type as a single byte at offset 9.
         */
        private int intValue;
		
		private emMessageType(int intValue)
		{
			this.intValue = intValue;
		}
		
		/**
		 * 获取枚举对应的值
		 * 
		 * @return 枚举对应的值
		 */
		public int getIntValue()
		{
			return this.intValue;
		}
    }
	
//########################################################################################################################################//
	/**
     *  品牌代码
     */
	public static enum emBrandID
    {
        /**
         * Brand IDs are 16-bit values: copyFrameHead writes them low byte first at offsets 5 and
         * 6, and checkBrandIdAndDeviceType reads them back in the same order.
         */
        BRANDID_Midea(0x00),
        BRANDID_IxraLin(0x01),
        BRANDID_Hisense(0x1000),
        BRANDID_SunRain(0x03FC),
        BRANDID_FengYunJing(0x1017),
        BRANDID_Maste(0x101C),
        BRANDID_Foxconn(0x102A),
        BRANDID_Zehnder(0x102C),
        BRANDID_HonYar(0x102D),
        BRANDID_Clean(0x1033),
        BRANDID_Goal(0x1034),
        BRANDID_Careair(0x1035),
        BRANDID_Mirhz(0x1037),
        BRANDID_SmartSleep(0x2714),
        BRANDID_Siterwell(0x2716),
        BRANDID_Hidrotek(0x2717),
        /** FSK广播标志   */
        BRANDID_BroadCast(0xFFFF);
        
        
        /**
         * The broadcast brand 0xFFFF is accepted by checkBrandIdAndDeviceType whatever brand is
         * expected.
         */
        private int intValue;
		
		private emBrandID(int intValue)
		{
			this.intValue = intValue;
		}
		
		/**
		 * 获取枚举对应的值
		 * 
		 * @return 枚举对应的值
		 */
		public int getIntValue()
		{
			// This is the value that gets written into or compared with frame bytes 5 and 6.
			return this.intValue;
		}
    }
	
//########################################################################################################################################//
	/**
     * 设备类型，枚举值返回的具体情况的定义类
     */
	public static enum emDeviceType
    {
        /** 灯光设备   */
		DEVICETYPE_Lighting(0x58),
    	/** 设备类别 调试专用平台    */
    	DEVICETYPE_DevelopmentBoard(0x63),
    	/** 设备类别 GPIO样板   */
    	DEVICETYPE_GPIO(0x64),
    	/** 绿色农业    */
    	DEVICETYPE_GreenControl(0x67),
    	/** 管线机    */
    	DEVICETYPE_GuanXianJi(0x69),
    	/** 家用智能插座    */
    	DEVICETYPE_FentaLiaSmartSocket(0x6A),
    	/** 家用智能插座    */
    	DEVICETYPE_HonyarSmartSocket(0x6B),
    	/** 奶水果搅拌机   */
    	DEVICETYPE_ChurnMilkMachine(0x6C),
    	/** 环境空气监测   */
    	DEVICETYPE_EnvAirCheck(0x71),
    	/** 外置智能插座    */
    	DEVICETYPE_Plugin(0x7C),
    	/** 烟雾报警器    */
    	DEVICETYPE_SmokeAlarm(0x80),
    	/** 空调    */
    	DEVICETYPE_AirConditioning(0xAC),
    	/** 微波炉    */
    	DEVICETYPE_MicrowaveOven(0xB0),
    	/** 大烤箱    */
    	DEVICETYPE_LargeOven(0xB1),
    	/** 电蒸炉    */
    	DEVICETYPE_SteamFurnace(0xB2),
    	/** 消毒柜    */
    	DEVICETYPE_DisinfectionCabinet(0xB3),
    	/** 小烤箱    */
    	DEVICETYPE_SmallOven(0xB4),
    	/** 抽油烟机    */
    	DEVICETYPE_RangeHood(0xB6),
    	/** 燃气灶    */
    	DEVICETYPE_GasStoves(0xB7),
    	/** 吸尘器    */
    	DEVICETYPE_VacuumCleaner(0xB8),
    	/** 多士炉    */
    	DEVICETYPE_Toaster(0xB9),
    	/** 冰箱   */
    	DEVICETYPE_Refrigerator(0xCA),
    	/** 波轮洗衣机    */
    	DEVICETYPE_WashingMachine(0xDA),
    	/** 滚筒洗衣机    */
    	DEVICETYPE_DrumWashingMachine(0xDB),
    	/** 干衣机    */
    	DEVICETYPE_ClothesDryer(0xDC),
    	/** 电饭/饭煲   */
    	DEVICETYPE_ElectricCooker(0xEA),
    	/** 电磁炉    */
    	DEVICETYPE_InductionCooker(0xEB),
    	/** 电压力锅    */
    	DEVICETYPE_PressureCooker(0xEC),
    	/** 净水机/饮水机    */
    	DEVICETYPE_WaterPurifier(0xED),
    	/** 豆浆机   */
    	DEVICETYPE_SoymilkMaker(0xEF),
    	/** 洗碗机    */
    	DEVICETYPE_Dishwasher(0xE1),
    	/** 电热水器    */
    	DEVICETYPE_ElectricWaterHeater(0xE2),
    	/** 燃气热水器    */
    	DEVICETYPE_GasWaterHeater(0xE3),
    	/** 中央热水系统    */
    	DEVICETYPE_WaterSystem(0xE4),
    	/** 风机    */
    	DEVICETYPE_Fan(0xFA),
        /** 采暖器    */
    	DEVICETYPE_Heaters(0xFB),
    	/** 空气净化器   */
    	DEVICETYPE_Purifier(0xFC),
    	/** 加湿器    */
    	DEVICETYPE_Humidifier(0xFD),
    	/** 空调扇    */
    	DEVICETYPE_ConditioningFan(0xFE),
    	/** 广播类型    */
        DEVICETYPE_BroadCast1(0xFF),
        /**
         * Device types travel as a single byte at offset 2. copyFrameHead writes only the low byte
         * of the configured type, and parsed frames carry values from 0 to 255. This constant and
         * DEVICETYPE_BroadCast1 are accepted by checkBrandIdAndDeviceType for any expected type.
         */
        DEVICETYPE_BroadCast2(0xFFFF);
        
        private int intValue;
		
		private emDeviceType(int intValue)
		{
			this.intValue = intValue;
		}
		
		/**
		 * 获取枚举对应的值
		 * 
		 * @return 枚举对应的值
		 */
		public int getIntValue()
		{
			// This is the value compared with frame byte 2 and with targetDeviceType.
			return this.intValue;
		}
    }
//########################################################################################################################################//
	
}
