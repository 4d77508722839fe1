/*
 * Builds an HFReader from 14, 115200 and POWER_PSAM and searches for ISO 15693 cards. For the
 * first card found, it gets its PICC, reads block 0 and writes eight bytes to block 0, logging
 * each result. onDestroy closes the reader with the same 14.
 */
package com.lanletix.hf.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lanletix.hf.HFReader;
import com.lanletix.hf.HfNative;
import com.selretix.wdzd.Tools;
import com.lanletix.hf.ISO15693CardInfo;
import com.lanletix.hf.ISO15693PICC;

import java.util.List;

public class ISO15693Activity extends Activity{


	private HFReader reader;
	private HfNative hf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iso15693act);
		reader = new HFReader(14,115200,HFReader.POWER_PSAM);
		List<ISO15693CardInfo>list = reader.search15693Card();
		if(list != null&&!list.isEmpty()){
			ISO15693CardInfo cardInfo = list.get(0);
			Log.e("", cardInfo.toString());
			ISO15693PICC card = reader.get15693PICC(cardInfo.getUid(), cardInfo.getFlags());
			if(card != null){
				//读块操作，读第0块
		byte[] rData = reader.read15693Block(card.getUid(), card.getFlag(), 0);
		if(rData != null){
		        	Log.e("rData", Tools.Bytes2HexString(rData, rData.length));
		        }
		//写2K15693卡，写第0块
		byte[] wData = Tools.HexString2Bytes("aabbccdd11223344");
		int block = 0;
		byte[] flag = new byte[6];
		// The write takes only the block number and the data, not the card's UID or flags. flag is
		// a 6-byte buffer passed in beside them, and the returned int is only logged.
		int flagW = reader.write2K15693Block(block, wData, wData.length,flag);
		Log.e("write flag ", ""+flagW);
			}
		}
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		reader.close(14);
	}

}
