// Stand-in for GSYVideoPlayer's Exo2 engine (not served here): a name for PlayerFactory only.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
