/*
 * Empty share info type with no fields or behaviour.
 */
package com.zalleren.shortvideo.social.bean;

public class SShareInfo {
}
