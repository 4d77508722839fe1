/*
 * A demo screen for M1 cards that opens an HfNative link in onCreate and maps five buttons to
 * search, auth, read, write and a repeated background read. A search fills the shared buffer with
 * the card UID and sets bufferLen, which the auth button and readTask pass back to authM1, so auth
 * only runs after a successful search. Results are appended to the editTips box directly from the
 * click handlers, and through the Handler from the worker thread.
 */
package com.lanletix.hf.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanletix.hf.HFReader;
import com.lanletix.hf.HfNative;
import com.selretix.wdzd.Tools;

public class MainActivity extends Activity implements View.OnClickListener{
	
	private Button btnSearch,btnAuth,btnRead,btnWrite,btnRead120;
	private EditText editTips;
	private HfNative hf;
    private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Util.initSoundPool(this);
		hf = new HfNative();
		hf.open(14,115200,HFReader.POWER_PSAM);
		initView();
	}

	private void initView(){
		btnSearch = (Button)findViewById(R.id.btn_search);
		btnAuth = (Button)findViewById(R.id.btn_auth);
		btnRead = (Button)findViewById(R.id.btn_read);
		btnWrite = (Button)findViewById(R.id.btn_write);
		btnRead120 = (Button)findViewById(R.id.btn_read120);
		editTips = (EditText)findViewById(R.id.edit_tips);
		
		btnSearch.setOnClickListener(this);
		btnAuth.setOnClickListener(this);
		btnWrite.setOnClickListener(this);
		btnRead.setOnClickListener(this);
		btnRead120.setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	}
	
	 byte[] buffer = new byte[30];
	 int bufferLen = 0;
	 int block = 1;//读写块地址
	 int keyType = 0;
	 byte[] keys = Tools.HexString2Bytes("ffffffffffff");//6字节密码
	 int st = 0;
	 byte[] blockData = new byte[32];//读写块数据
	 long start=0,test=0;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_search:
				do{
					bufferLen = hf.findM1Card(buffer);
					if(bufferLen > 0){//有卡寻卡成功
						Log.e("UIDLen",""+bufferLen);
						Log.e("UID",Tools.Bytes2HexString(buffer,bufferLen));
						addTips("UID:"+Tools.Bytes2HexString(buffer,bufferLen));
					}
				}while(false);
			break;
			case R.id.btn_auth:
				byte[] key = Tools.HexString2Bytes("ffffffffffff");
				if(bufferLen > 0){
					// Uses key type 1 on block 1 with the six 0xFF key bytes. It is skipped while
					// no search has set bufferLen above zero.
					int authState = hf.authM1(1,block,key,key.length,buffer, bufferLen);
					addTips("认证状态:"+authState);
				}
			break;
			case R.id.btn_read:				
				byte[] readData = new byte[32];
				// Reads into a fresh 32-byte array and shows only the returned length as hex, and
				// only when that length is positive.
				int len = hf.readM1Block(block, readData);
				if(len > 0){
					addTips("ReadData:"+Tools.Bytes2HexString(readData, len));
				}
			break;
			case R.id.btn_write:
				byte[] writeData = Tools.HexString2Bytes("11112222333344445555666677778888");
				// Writes 16 bytes to block 1 whether or not auth ran, and shows the status exactly
				// as returned.
				int state = hf.writeM1Block(block, writeData, writeData.length);
				addTips("写入状态:"+state);
			break;
			case R.id.btn_read120:
				// The loop sleeps and repeats up to 50000 times, so it runs off the UI thread, and it
				// ends once the activity is destroyed.
				new Thread(readTask).start();
			break;
		}
	}
	
	/**
	 * Posts to the Handler made on the main thread, because readTask calls this from a worker
	 * thread and editTips belongs to the UI thread.
	 */
	private void setTips(final String info){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				addTips(info);
			}
		});
	}
	
	private Runnable readTask = new Runnable() {
		
		@Override
		public void run() {
			// One search runs before the loop. If no card answers, the task ends at once with no
			// output.
			bufferLen = hf.findM1Card(buffer);			
			start = System.currentTimeMillis();
			if(bufferLen > 0){
				setTips("UID:"+Tools.Bytes2HexString(buffer,bufferLen));
				// Each round searches again, waits 100 ms, tries auth, and on success waits
				// another 100 ms and reads, then pauses 500 ms. That makes a round take at least
				// 600 ms.
				for(int j =50000;j>0 && !isDestroyed();j--){
					bufferLen = hf.findM1Card(buffer);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					test = System.currentTimeMillis();
					// Auth uses key type 0 on block 4, the first block of sector 1; a result of 0
					// counts as success. With no card found it is skipped and counts as failed.
					st = bufferLen > 0 ? hf.authM1(0,4,keys,keys.length,buffer, bufferLen) : -1;
					test = System.currentTimeMillis() - test;
					setTips("认证扇区1:认证状态:"+st);
					if(st == 0){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						st = hf.readM1Block(4, blockData);
						if(st > 0){
							String recStr = Tools.Bytes2HexString(blockData, st);
							Util.play(1, 0);
							setTips("读块：4数据："+Tools.Bytes2HexString(blockData, st));
							// A read that ends in AAAA or 0000 keeps the loop going, and any other
							// data ends the task. For example, data ending 1234 returns after one
							// beep, while data ending 0000 repeats after the 500 ms pause.
							if(!recStr.endsWith("AAAA") && !recStr.endsWith("0000"))
							return;
						}
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// start becomes the elapsed milliseconds only when the loop runs out or the
				// activity is destroyed. The early return above skips this.
				start = System.currentTimeMillis() - start;
			}
		}
	};
	
	/**
	 * Clears the box before appending once its text passes 2000 characters, which keeps it from
	 * growing without bound.
	 */
	private void addTips(String tips){
		String str = editTips.getText().toString();
		if(str != null && str.length() > 2000){
			editTips.setText("");
		}
		editTips.append(tips+"\n");
	}

}
