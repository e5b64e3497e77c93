package com.elralio.update.internet;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Part of a multipart body; progress is reported through the CallBackInfo set below.
 */
public interface ContentBody extends ContentDescriptor {

  void writeTo(OutputStream out) throws IOException;

  /**
   * Return the filename of this content body.
   * Will return null if the filename is not set.
   * @return String The filename.
   */
  String getFilename();
  
  /**
   * set the CallBackInfo
   * @param callBackInfo
   */
  public void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo);

}
