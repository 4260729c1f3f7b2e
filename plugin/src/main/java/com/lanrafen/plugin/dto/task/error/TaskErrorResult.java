package com.lanrafen.plugin.dto.task.error;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrafen.plugin.dto.task.PremiumStatus;
import com.lanrafen.plugin.dto.task.common.TaskJobResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskErrorResult extends TaskJobResult {

  /**
   * SUCCESS - если всё прошло удачно
   * любой другой - если есть ошибка.
   */
  public JarErrorCode code;

  /**
   * This sits beside the inherited errorMessage and errorRecommendation; which pair is filled
   * depends on the received JSON.
   */
  public String message;

  public String recommendation;

  /**
   * Более точное описание ошибки для разработчика
   */
  public String developerMessage;

  /**
   * LINK TO MORE INFORMATION ABOUT ERROR CODE
   */
  public String moreInfoUrl;
  public PremiumStatus premiumRequired;
}
