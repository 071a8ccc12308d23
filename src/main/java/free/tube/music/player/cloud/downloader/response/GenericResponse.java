/*
 * Serializable type with a type parameter that declares no members.
 */
package free.tube.music.player.cloud.downloader.response;

import java.io.Serializable;

public class GenericResponse<T> implements Serializable {
}
