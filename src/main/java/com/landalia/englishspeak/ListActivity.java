/*
 * Lists the sentence groups behind the grid card that opened it and reads them aloud through the
 * speech synthesizer. onCreate resolves the group name from the group_position extra, builds the
 * list, and creates and configures the synthesizer. A tap appends the group's sentences to
 * pendingQueue and calls speakNext, which starts a sentence only while nothing is playing;
 * onCompleted calls speakNext again, so the queue drains one sentence at a time. Each sentence
 * picks a Chinese or English voice from the settings file that TtsSettings edits, and taps are
 * recorded as history that onPause saves.
 */
package com.landalia.englishspeak;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.landalia.commons.ActivityExtras;
import com.landalia.commons.ViewAnimators;
import com.landalia.englishspeak.data.DataManager;
import com.landalia.englishspeak.data.SentenceGroup;

import java.util.LinkedList;

public class ListActivity extends android.support.v7.app.AppCompatActivity {
    private static String TAG = "ListActivity";
    private RecyclerView recyclerView;

    //语音api
    private SpeechSynthesizer synthesizer;//语音合成对象
    private Toast toast;//用于显示提醒消息
    private SharedPreferences preferences;//缓存语音设置
    /**
     * Overwritten before each sentence in speakNext; the initial value only affects the
     * applySpeechParams call in onCreate.
     */
    private String voiceName = "xiaoyan";//合成发音人
    /**
     * Nothing in this class reassigns it, so applySpeechParams always takes the cloud branch,
     * which sets the chosen voice name.
     */
    private String engineType = "cloud";//使用的引擎
    //缓冲进度和播放进度
    private int bufferProgress = 0;
    /**
     * Both values are kept because each progress callback updates only one of them, while the
     * toast prints both together.
     */
    private int speakProgress = 0;

    //偷偷保存下
    int groupPosition;
    /**
     * Used as the screen title and passed as the first argument of recordHistory for every tap.
     */
    String groupName;
    MyListRecyclerViewAdapter adapter;

    //显示Toast
    private void showToast(String msg) {
        toast.setText(msg);
        toast.show();
    }

    //点击一个句子组，将其句子加入队列并朗读
    LinkedList<String> pendingQueue;
    /**
     * A tap made while a sentence is playing only appends to the queue, so sentences from several
     * taps play in tap order instead of interrupting each other.
     */
    MyListRecyclerViewAdapter.ListItemClickListener itemClickListener = new MyListRecyclerViewAdapter.ListItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            ViewAnimators.createItemAnimator(view, 1.5f).start();
            // Example: a group with three sentences adds three entries; if nothing is playing, the
            // first starts at once and the other two wait for onCompleted.
            SentenceGroup group = adapter.getGroup(position);
            for (String s:group.getSentences()) {
                pendingQueue.add(s);
            }
            //朗读
            speakNext();
            //记录到历史
            DataManager.getInstance(null).recordHistory(groupName,group.getContent());
        }
    };

    private InitListener initListener = new InitListener() {//合成初始化监听
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showToast("初始化失败,错误码：" + code);
            }
        }
    };
    private SynthesizerListener synthesizerListener = new  SynthesizerListener() {
        @Override
        public void onSpeakPaused() {
            showToast("暂停播放");
        }
        @Override
        public void onSpeakResumed() {
            showToast("继续播放");
        }
        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // Every progress callback reuses the one toast through showToast, so each update
            // replaces the text instead of stacking new toasts.
            speakProgress = percent;
            showToast(String.format(getString(R.string.tts_toast_format),
                    bufferProgress, speakProgress));
        }
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            bufferProgress = percent;
            showToast(String.format(getString(R.string.tts_toast_format),
                    bufferProgress, speakProgress));
        }
        @Override
        public void onCompleted(SpeechError error) {
            // The method ends by calling speakNext whether the sentence finished or failed, so one
            // failed sentence does not halt the rest of the queue.
            if (error == null) {
                showToast("播放完成");
            } else {
                showToast(error.getPlainDescription(true));
            }
            //继续下一个
            speakNext();
        }
        @Override
        public void onSpeakBegin() {
            showToast("开始播放");
        }
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };//语音播放监听

    /**
     * Does nothing while a sentence is playing or the queue is empty; playback then continues from
     * onCompleted or the next tap. All parameters are reapplied for every sentence because
     * consecutive sentences may need different voices.
     */
    private void speakNext() {
        if (!synthesizer.isSpeaking() && !pendingQueue.isEmpty()) {
            String text = pendingQueue.remove();
            //按首字符选择中文或英文发音人
            if (SentenceGroup.isChinese(text.substring(0,1))) {
                // Only the first character decides the voice, and substring(0,1) needs a non-empty
                // sentence.
                voiceName = preferences.getString("chinese_preference", "xiaoyan");
            } else {
                voiceName = preferences.getString("english_preference", "henry");
            }
            // This must come before startSpeaking, because applySpeechParams first clears every
            // parameter and then sets the voice chosen above.
            applySpeechParams();
            synthesizer.startSpeaking(text, synthesizerListener);
        }
    }

    //应用语音设置
    private void applySpeechParams() {
            //2.参数设置
            //2.1 获得存储的设置
            //2.2 应用
            //清空参数
            synthesizer.setParameter(SpeechConstant.PARAMS,null);
            //设置合成引擎
            if (engineType.equals(SpeechConstant.TYPE_CLOUD)) {
                //在线
                synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
                //设置发音人
                synthesizer.setParameter(SpeechConstant.VOICE_NAME, voiceName);
            } else {
                //本地
                synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
                //设置发音人
                synthesizer.setParameter(SpeechConstant.VOICE_NAME, "");
            }
            //设置合成语速
            synthesizer.setParameter(SpeechConstant.SPEED, preferences.getString("speed_preference", "50"));
            //设置合成音调
            synthesizer.setParameter(SpeechConstant.PITCH, preferences.getString("pitch_preference", "50"));
            //设置合成音量
            synthesizer.setParameter(SpeechConstant.VOLUME, preferences.getString("volume_preference", "50"));

            //设置播放器音频流类型
            synthesizer.setParameter(SpeechConstant.STREAM_TYPE, "3");
            // 设置播放合成音频打断音乐播放
            synthesizer.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
            // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
            synthesizer.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
            // Every call sets the same wav path under external storage, so each sentence is
            // configured to save to the same file.
            synthesizer.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/tts.wav");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing FLAG_FULLSCREEN as both flags and mask hides the status bar, and it is set
        // before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //top
        groupPosition = getIntent().getIntExtra("group_position", 0);
        groupName = DataManager.getInstance(this).getGroupName(groupPosition);
        setTitle(groupName);
        //list
        setContentView(R.layout.activity_list);
        recyclerView = (RecyclerView)findViewById(R.id.list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyListRecyclerViewAdapter(this, groupPosition);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        //语音合成初始化
        toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        //缓存语音设置
        preferences = getSharedPreferences("com.iflytek.setting",MODE_PRIVATE);
        //1.创建 SpeechSynthesizer 对象, 第二个参数: 本地合成时传 InitListener
        synthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
        //2.和ui联动应用语音设置
        applySpeechParams();
        //此队列保存了等待朗读的句子
        pendingQueue = new LinkedList<String>();
        ActivityExtras.attach(this, false, recyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The synthesizer is stopped and then destroyed, and any sentences still waiting in
        // pendingQueue are dropped along with the activity.
        super.onDestroy();
        //7.取消合成
        synthesizer.stopSpeaking();
        //退出时释放连接
        synthesizer.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.c.a.b.a(this);
        // The history recorded here is written now, as the process may end in the background.
        DataManager.getInstance(null).saveData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.c.a.b.b(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Opens the settings screen by its action string. It edits the same preferences file
            // read here, and speakNext reads those preferences for every sentence, so a change
            // applies from the next sentence.
            Intent setting = new Intent("com.landalia.englishspeak.TtsSettings");
            startActivity(setting);//跳转到设置 通过preference动态设置
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
