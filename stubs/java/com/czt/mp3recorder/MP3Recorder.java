// Stand-in for the app's modified MP3Recorder (com.czt.mp3recorder), written for this app: the
// app's own com.syrozo.audio.AudioRecorder already records and encodes MP3 with the same API and
// listener, so this is that recorder under the name AudioController uses.
package com.czt.mp3recorder;

import com.syrozo.audio.AudioRecorder;

public class MP3Recorder extends AudioRecorder {
}
