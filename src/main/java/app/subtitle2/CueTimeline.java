/*
 * Turns a list of timed cues into a subtitle that can be queried by playback time. The constructor
 * stores each cue's start and end side by side, and keeps a sorted copy of all those instants as
 * event times. getCues scans the cues, while the event-time methods read the sorted array.
 */
package app.subtitle2;

import Y2.Subtitle;

import d2.Cue;

import e2.Assertions;
import e2.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class CueTimeline implements Subtitle {

  private final List cues;
  /**
   * Cue i's start sits at index 2i and its end at 2i+1.
   */
  private final long[] cueSpans;
  private final long[] eventTimes;

  public CueTimeline(List list) {
    this.cues = Collections.unmodifiableList(new ArrayList<>(list));
    this.cueSpans = new long[list.size() * 2];
    for (int i = 0; i < list.size(); i++) {
      TimedCue timedCue = (TimedCue) list.get(i);
      this.cueSpans[i * 2] = timedCue.startTime;
      this.cueSpans[i * 2 + 1] = timedCue.endTime;
    }

    // Every start and end becomes an event, with duplicates kept: cues [0,1000) and [500,2000)
    // give {0, 500, 1000, 2000}.
    this.eventTimes = Arrays.copyOf(this.cueSpans, this.cueSpans.length);
    Arrays.sort(this.eventTimes);
  }

  @Override
  public List getCues(long time) {
    List visibleCues = new ArrayList();
    List unpositionedCues = new ArrayList();

    for (int i = 0; i < this.cues.size(); i++) {
      if ((this.cueSpans[i * 2] <= time) && (time < this.cueSpans[i * 2 + 1])) {
        TimedCue timedCue = (TimedCue) this.cues.get(i);
        Cue cue = timedCue.cue;
        // Cues without a set line are collected and stacked by start time below.
        if (cue.line == -3.4028235E38F) {
          unpositionedCues.add(timedCue);
        } else {
          visibleCues.add(cue);
        }
      }
    }

    // The sort is stable, so cues with equal start times keep their list order.
    Collections.sort(unpositionedCues,
        (first, second) -> CueTimeline.compareStart((TimedCue) first, (TimedCue) second));

    for (int i = 0; i < unpositionedCues.size(); i++) {
      TimedCue timedCue = (TimedCue) unpositionedCues.get(i);
      // The earliest unpositioned cue gets line -1, the next gets -2, and so on; all of them come
      // after the positioned cues.
      visibleCues.add(timedCue.cue.buildUpon().setLine(-1 - i, 1).build());
    }

    return visibleCues;
  }

  @Override
  public long getEventTime(int i) {
    Assertions.checkArgument(i >= 0);
    Assertions.checkArgument(i < this.eventTimes.length);
    return this.eventTimes[i];
  }

  @Override
  public int getEventTimeCount() {
    return this.eventTimes.length;
  }

  @Override
  public int getNextEventTimeIndex(long time) {
    // An index equal to the array length means there is no later event, and it is reported as -1.
    time = Util.binarySearchCeil(this.eventTimes, time, false, false);
    return time < this.eventTimes.length ? (int) time : -1;
  }

  private static int compareStart(TimedCue timedCue, TimedCue timedCue2) {
    return Long.compare(timedCue.startTime, timedCue2.startTime);
  }
}
