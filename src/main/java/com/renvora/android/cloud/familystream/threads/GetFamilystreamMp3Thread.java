package com.renvora.android.cloud.familystream.threads;

import com.renvora.android.cloud.deezer.threads.GetDeezerMp3Thread;

/**
 * GETs params[0] (familystream's getmp3androidsec.php?trackid=..&token=..) and yields the body,
 * an https:// stream URL; null on failure. The token server answers as Deezer's does.
 */
public class GetFamilystreamMp3Thread extends GetDeezerMp3Thread {
}
