package cz.tellevia.audioguide.app;

import java.io.File;
import java.io.FilenameFilter;

final class DdaFileFilter implements FilenameFilter {
  final DownloadActivity activity;
  
  DdaFileFilter(DownloadActivity activity) {
    this.activity = activity;
  }
  
  /**
   * @param path Cesta k souboru, jehož vlastnosti se kontrolují
   * @param fileName Název souboru, jehož vlastnosti se kontrolují
   */
  @Override
  public final boolean accept(File path, String fileName) {
    // The extension test ignores case, so name.DDA matches too. The directory argument is never
    // consulted.
    return fileName.toLowerCase().endsWith(".dda");
  }
}
