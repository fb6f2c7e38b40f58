/*
 * Holds a fixed-layout 136-byte request header as byte-array fields that can be filled with
 * defaults, copied from a received buffer, or written back out as one string. The byte constructor
 * and getGridH walk the fields in the same order, and the field sizes sum to LENGTH. A change to
 * any field's size or position must therefore be made in the declarations, the byte constructor,
 * getGridH and LENGTH together, or every later field shifts.
 */
package com.quarinex.axis.chartsolution.charttrparser;

import com.elvafen.push.socket.AxisAnyTimeFunction;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class gridHGraph 
{
	/**
	 * Status values are single distinct bits: 0x01, 0x02, 0x04 and 0x40.
	 */
	public static byte statPREV = 0x01;	/*  직전키   PrevKey processing */
	public static byte statNEXT = 0x02;	/*  연속조회 Continous data request */
	public static byte statSORT = 0x04;	/*  정렬     Sort */
	public static byte statEND  = 0x40;	/*  끝       End of Data */

	/**
	 * Period unit codes run from 1 for day to 5 for tick.
	 */
	public static byte GI_DAY = 0x01;		/*  일봉 단위 */
	public static byte GI_WEEK = 0x02;	/*  주봉 단위 */
	public static byte GI_MONTH = 0x03;	/*  월봉 단위 */
	public static byte GI_MINUTE = 0x04;	/*  분봉 단위 */
	public static byte GI_TICK = 0x05;	/*  틱   단위 */
	
	public static byte GUI_DEF = 0x20;
	public static byte GUI_MOD = 0x21;
	public static byte GUI_TODAY = 0x22;
	public static byte GUI_YDAY = 0x23;	

	/**
	 * Sum of the field sizes: 6+6+1+1+8+1+1+4+4+1+1+16+1+1+4+80 = 136.
	 */
	public static int LENGTH = 136;	
	
	public byte[] count = new byte[6];         /* 전체 데이터 개수 */

	public byte[] dummy =  new byte[6];
	public byte[] dkind = new byte[1];         /* Data 종류 */

	public byte[] dkey =new byte[1];          /* Data 키 */

	public byte[] pday =new byte[8];          /* 기준일  YYYYMMDD */

	public byte[] dunit =new byte[1];         /* 단위  SearchUnit */
	public byte[] dindex = new byte[1];

	public byte[] lgap = new byte[4];          /* 일자간격 */
	public byte[]  ltic = new byte[4];          /* Scale */

	public byte[] option1 = new byte[1];

	public byte[] option2 = new byte[1];

	public byte[] rcode = new byte[16];

	public byte[] ikey = new byte[1];
	public byte[] xpos = new byte[1];
	
	public byte[] page = new byte[4];         /* 페이지정보 */
	public byte[] save = new byte[80];			/* 저장을 위한 버퍼 */

	/**
	 * The defaults are count "000200", date gap "0010", today's date as pday, day unit and index,
	 * GUI_MOD options and blank key and position bytes. Each string is converted with its field's
	 * own length as the target size.
	 */
	public gridHGraph()
	{	
		
		this.count = AxisAnyTimeFunction.ConvertStringToBytes( "000200", this.count.length );		
		this.dummy = AxisAnyTimeFunction.ConvertStringToBytes( "", this.dummy.length );
		
		this.dkind[0] = GUI_DEF;
		this.dkey[0] = GI_DAY;
		
		Calendar a_cal = Calendar.getInstance();
		SimpleDateFormat a_date = new SimpleDateFormat("yyyyMMdd");
		
		String strDate = a_date.format( a_cal.getTime() );		
		this.pday = AxisAnyTimeFunction.ConvertStringToBytes( strDate, this.pday.length );
		
		this.dunit[0] = GI_DAY;		
		this.dindex[0] = GI_DAY;
		
		this.lgap = AxisAnyTimeFunction.ConvertStringToBytes( "0010", this.lgap.length );
		this.ltic = AxisAnyTimeFunction.ConvertStringToBytes( "", this.ltic.length );
		
		this.option1[0] = GUI_MOD;
		this.option2[0] = GUI_MOD;
		
		this.rcode = AxisAnyTimeFunction.ConvertStringToBytes( "", this.rcode.length );
		
		this.ikey[0] = ' ';
		this.xpos[0] = ' ';
		
		this.page = AxisAnyTimeFunction.ConvertStringToBytes( "", this.page.length );
		this.save = AxisAnyTimeFunction.ConvertStringToBytes( "", this.save.length );
	}
	
	/**
	 * A buffer shorter than LENGTH makes this return early, leaving every field at its declared
	 * size and all zero bytes.
	 */
	public gridHGraph( byte[] i_data )
	{
		if( i_data.length < LENGTH) return;
		
		// pos advances one byte per copy and ends at 136; any bytes past that are ignored.
		int pos = 0 ;
		
		for(int x=0; x< this.count.length; x++) this.count[x] = i_data[pos++];
		for(int x=0; x< this.dummy.length; x++) this.dummy[x] = i_data[pos++];
		this.dkind[0]   = i_data[pos++];
		this.dkey[0]    = i_data[pos++];
		for(int x=0; x< this.pday.length;  x++) this.pday[x] = i_data[pos++];
		this.dunit[0]   = i_data[pos++];
		this.dindex[0]   = i_data[pos++];
		for(int x=0; x< this.lgap.length;  x++) this.lgap[x] = i_data[pos++];
		for(int x=0; x< this.ltic.length;  x++) this.ltic[x] = i_data[pos++];
		this.option1[0]   = i_data[pos++];
		this.option2[0]   = i_data[pos++];
		for(int x=0; x< this.rcode.length; x++) this.rcode[x] = i_data[pos++];
		this.ikey[0]	= i_data[pos++];
		this.xpos[0]	= i_data[pos++];
		for(int x=0; x< this.page.length;  x++) this.page[x] = i_data[pos++];
		for(int x=0; x< this.save.length;  x++) this.save[x] = i_data[pos++];

	}
	
	public String getGridH()
	{
		// Appends the fields in the same order the byte constructor reads them, so the string
		// mirrors the 136-byte layout.
		StringBuffer ols  = new StringBuffer();
		
		try {
			ols.append( "" );
			ols.append( AxisAnyTimeFunction.GetString( this.count, 0, this.count.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.dummy, 0, this.dummy.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.dkind, 0, this.dkind.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.dkey, 0, this.dkey.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.pday, 0, this.pday.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.dunit, 0, this.dunit.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.dindex, 0, this.dindex.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.lgap, 0, this.lgap.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.ltic, 0, this.ltic.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.option1, 0, this.option1.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.option2, 0, this.option2.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.rcode, 0, this.rcode.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.ikey, 0, this.ikey.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.xpos, 0, this.xpos.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.page, 0, this.page.length, false ) );
			ols.append( AxisAnyTimeFunction.GetString( this.save, 0, this.save.length, false ) );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		return ols.toString();
	}
	

}
