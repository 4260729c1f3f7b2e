/*
 * Lists the premium levels a task or a job result may require.
 */
package com.lanrafen.plugin.dto.task;

public enum PremiumStatus {
  UNKNOWN,

  PREMIUM,

  PREMIUM_PRO
}
