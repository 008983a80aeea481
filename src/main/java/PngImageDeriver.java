import java.io.InputStream;

public final class PngImageDeriver {
	private static byte[] borderPixels = {0, 0, 0, 0};
	private static byte[] workBuffer;
	private static byte[] outputBuffer;
	private static int outputLength;
	private static byte[] resourceData;
	private static short[] resourceOffsets;
	static final int[] decodeTable = new int[384];
	static int pendingLoads = 0;

	public static final byte[] deriveImage(byte[] source, int sourceOffset, int length, int flags, int resourceId, int outputMode) {
		if (flags == 0 && resourceId < 0 && outputMode < 0) {
			return source;
		}
		int srcPos = sourceOffset;
		int dstPos = 0;
		if (workBuffer == null) {
			workBuffer = new byte[Math.max(7525, 27000)];
		}
		System.arraycopy(source, srcPos, workBuffer, 0, 8);
		boolean flipH = (flags & 1) != 0;
		boolean flipV = (flags & 2) != 0;
		boolean invert = (flags & 4) != 0;
		boolean grayscale = (flags & 8) != 0;
		boolean rotate = (flags & 112) != 0;
		boolean hasOverlay = resourceId >= 0;
		boolean needsPixelOps = invert || grayscale || rotate || hasOverlay;
		srcPos += 8;
		dstPos += 8;
		int ihdrWidth = 0;
		int ihdrHeight = 0;
		byte depth = 0;
		int sampleMask = 0;
		int stride = 0;
		int valueMask = 0;
		int channels = 1;
		byte colorType = 0;
		while (srcPos < sourceOffset + length - 8) {
			if (!needsPixelOps && !flipH && !flipV) {
				System.arraycopy(source, srcPos, workBuffer, dstPos, sourceOffset + length - srcPos);
				break;
			}
			int chunkSize = ByteUtils.readInt(source, srcPos, 4);
			int chunkType = ByteUtils.readInt(source, srcPos + 4, 4);
			System.arraycopy(source, srcPos, workBuffer, dstPos, chunkSize + 12);
			// IHDR
			if (chunkType == 1229472850) {
				ihdrWidth = ByteUtils.readInt(source, srcPos + 8, 4);
				ihdrHeight = ByteUtils.readInt(source, srcPos + 12, 4);
				depth = source[srcPos + 16];
				colorType = source[srcPos + 17];
				if (colorType != 3 && (colorType & 2) != 0) {
					channels = 3;
				}
				if ((colorType & 4) != 0) {
					++channels;
				}
				channels = (depth - 1) * channels / 8 + 1;
				valueMask = 8 / depth;
				if (valueMask == 0) {
					valueMask = 1;
				}
				sampleMask = (1 << depth) - 1;
				stride = ihdrWidth * depth / 8 * channels + 1;
				if (ihdrWidth * depth % 8 != 0) {
					++stride;
				}
			// PLTE
			} else if (colorType == 3 && needsPixelOps && chunkType == 1347179589) {
				boolean changed = false;
				if (hasOverlay) {
					int rp = resourceOffsets[resourceId];
					int swaps = resourceData[rp++] & 255;
					int replacementCount = ByteUtils.readInt(resourceData, rp, 2);
					rp += 2;
					int replaceCount = ByteUtils.readInt(resourceData, rp, 2);
					rp += 2;
					int toAlphaCount = ByteUtils.readInt(resourceData, rp, 2);
					rp += 2;
					int colorMapCount = ByteUtils.readInt(resourceData, rp, 2);
					rp += 2;
					if (replaceCount > 0) {
						int p = rp + replacementCount * 2;
						for (int i = 0; i < replaceCount; ++i) {
							int pos = dstPos + 8 + (resourceData[p++] & 255) * 3;
							workBuffer[pos++] = resourceData[p++];
							workBuffer[pos++] = resourceData[p++];
							workBuffer[pos] = resourceData[p++];
						}
						changed = true;
					}
					if (toAlphaCount > 0) {
						int p = rp + replacementCount * 2 + replaceCount * 4;
						for (int i = 0; i < toAlphaCount; ++i) {
							int pos = dstPos + 8 + (resourceData[p++] & 255) * 3;
							workBuffer[pos++] = resourceData[p++];
							workBuffer[pos++] = resourceData[p++];
							workBuffer[pos] = resourceData[p++];
							++p;
						}
						changed = true;
					}
					if (colorMapCount > 0) {
						int p = rp + replacementCount * 2 + replaceCount * 4 + toAlphaCount * 5;
						for (int i = 0; i < colorMapCount; ++i) {
							byte sr = resourceData[p++];
							byte sg = resourceData[p++];
							byte sb = resourceData[p++];
							int pos = dstPos + 8;
							for (int j = 0; j < chunkSize / 3; ++j) {
								if (sr == workBuffer[pos] && sg == workBuffer[pos + 1] && sb == workBuffer[pos + 2]) {
									workBuffer[pos] = resourceData[p];
									workBuffer[pos + 1] = resourceData[p + 1];
									workBuffer[pos + 2] = resourceData[p + 2];
									changed = true;
								}
								pos += 3;
							}
							p += 3;
						}
					}
					if (swaps == 0 && replacementCount == 0 && toAlphaCount == 0) {
						hasOverlay = false;
					}
				}
				if (rotate || grayscale || invert) {
					int pos = dstPos + 8;
					int transform = flags & 112;
					for (int j = 0; j < chunkSize / 3; ++j) {
						byte tmp;
						if (rotate) {
							if (transform == 80) {
								tmp = workBuffer[pos];
								workBuffer[pos] = workBuffer[pos + 2];
								workBuffer[pos + 2] = tmp;
							} else if (transform == 64) {
								tmp = workBuffer[pos];
								workBuffer[pos] = workBuffer[pos + 2];
								workBuffer[pos + 2] = workBuffer[pos + 1];
								workBuffer[pos + 1] = tmp;
							} else if (transform == 48) {
								tmp = workBuffer[pos];
								workBuffer[pos] = workBuffer[pos + 1];
								workBuffer[pos + 1] = workBuffer[pos + 2];
								workBuffer[pos + 2] = tmp;
							} else if (transform == 32) {
								tmp = workBuffer[pos];
								workBuffer[pos] = workBuffer[pos + 1];
								workBuffer[pos + 1] = tmp;
							} else if (transform == 16) {
								tmp = workBuffer[pos + 1];
								workBuffer[pos + 1] = workBuffer[pos + 2];
								workBuffer[pos + 2] = tmp;
							}
							changed = true;
						}
						if (grayscale) {
							tmp = (byte) (((workBuffer[pos] & 255) + (workBuffer[pos + 1] & 255) + (workBuffer[pos + 2] & 255)) / 3);
							workBuffer[pos] = tmp;
							workBuffer[pos + 1] = tmp;
							workBuffer[pos + 2] = tmp;
							changed = true;
						}
						if (invert) {
							workBuffer[pos] = (byte) (255 - workBuffer[pos]);
							workBuffer[pos + 1] = (byte) (255 - workBuffer[pos + 1]);
							workBuffer[pos + 2] = (byte) (255 - workBuffer[pos + 2]);
							changed = true;
						}
						pos += 3;
					}
					needsPixelOps = false;
				}
				if (changed) {
					int crc = ByteUtils.crc32(workBuffer, dstPos + 4, chunkSize + 4);
					ByteUtils.writeInt(workBuffer, crc, dstPos + chunkSize + 8, 4);
				}
			// tRNS
			} else if (colorType == 3 && hasOverlay && chunkType == 1951551059) {
				int rp = resourceOffsets[resourceId];
				int pv = resourceData[rp++] & 255;
				int replacementCount = ByteUtils.readInt(resourceData, rp, 2);
				rp += 2;
				int replaceCount = ByteUtils.readInt(resourceData, rp, 2);
				rp += 2;
				int toAlphaCount = ByteUtils.readInt(resourceData, rp, 2);
				rp += 2;
				rp += 2;
				if (pv != 0) {
					for (int i = 0; i < chunkSize; ++i) {
						int val;
						if ((val = (workBuffer[dstPos + 8 + i] & 255) + pv) < 0) {
							val = 0;
						} else if (val > 255) {
							val = 255;
						}
						workBuffer[dstPos + 8 + i] = (byte) val;
					}
				}
				for (int i = 0; i < replacementCount; ++i) {
					workBuffer[dstPos + 8 + (resourceData[rp] & 255)] = resourceData[rp + 1];
					rp += 2;
				}
				int p = rp + replaceCount * 4;
				for (int i = 0; i < toAlphaCount; ++i) {
					workBuffer[dstPos + 8 + (resourceData[p] & 255)] = resourceData[p + 4];
					p += 5;
				}
				if (replacementCount > 0 || toAlphaCount > 0 || pv != 0) {
					int crc = ByteUtils.crc32(workBuffer, dstPos + 4, chunkSize + 4);
					ByteUtils.writeInt(workBuffer, crc, dstPos + chunkSize + 8, 4);
				}
				hasOverlay = false;
			// IDAT
			} else if ((flipH || flipV) && chunkType == 1229209940) {
				int off = dstPos + 15;
				int cropW;
				int cropH;
				if (flipH) {
					cropW = ihdrWidth / 2 + ihdrWidth % 2;
					cropH = ihdrHeight;
				} else {
					cropW = ihdrWidth;
					cropH = ihdrHeight / 2 + ihdrHeight % 2;
				}
				boolean oddWidth = flipH && flipV && ihdrWidth % 2 != 0;
				for (int i = 0; i < cropW; ++i) {
					int h = oddWidth && i == cropW - 1 ? cropH / 2 : cropH;
					for (int y = 0; y < h; ++y) {
						if (!oddWidth || i != cropW - 1 || y <= ihdrHeight / 2) {
							int dstIdx = y * stride + 1 + i / valueMask * channels;
							int col = i % valueMask;
							int srcIdx;
							int srcCol;
							if (flipH & flipV) {
								srcIdx = (ihdrHeight - y - 1) * stride + 1 + (ihdrWidth - i - 1) / valueMask * channels;
								srcCol = (ihdrWidth - i - 1) % valueMask;
							} else if (flipH) {
								srcIdx = y * stride + 1 + (ihdrWidth - i - 1) / valueMask * channels;
								srcCol = (ihdrWidth - i - 1) % valueMask;
							} else {
								srcIdx = (ihdrHeight - y - 1) * stride + 1 + i / valueMask * channels;
								srcCol = i % valueMask;
							}
							int dstShift = (valueMask - col - 1) * depth;
							int srcShift = (valueMask - srcCol - 1) * depth;
							int dst = dstIdx + off;
							int src = srcIdx + off;
							for (int c = 0; c < channels; ++c) {
								int dstVal = workBuffer[dst + c] >> dstShift & sampleMask;
								int srcVal = workBuffer[src + c] >> srcShift & sampleMask;
								workBuffer[dst + c] &= ~(sampleMask << dstShift);
								workBuffer[src + c] &= ~(sampleMask << srcShift);
								workBuffer[dst + c] |= srcVal << dstShift;
								workBuffer[src + c] |= dstVal << srcShift;
							}
						}
					}
				}
				int checksum = ByteUtils.adler32(workBuffer, off, chunkSize - 11);
				ByteUtils.writeInt(workBuffer, checksum, dstPos + chunkSize + 4, 4);
				int crc = ByteUtils.crc32(workBuffer, dstPos + 4, chunkSize + 4);
				ByteUtils.writeInt(workBuffer, crc, dstPos + chunkSize + 8, 4);
				flipH = false;
				flipV = false;
			}
			srcPos += chunkSize + 12;
			dstPos += chunkSize + 12;
		}
		return workBuffer;
	}

	private static void transposeBlock(int srcOffset, int dstOffset, int srcWidth, int srcHeight, int resultParam, int bytesPerPixel) {
		int resultWidth;
		int resultHeight;
		if (resultParam != 0) {
			resultWidth = srcHeight;
			resultHeight = srcWidth;
		} else {
			resultWidth = srcWidth;
			resultHeight = srcHeight;
		}
		int dstStride = resultWidth * bytesPerPixel + 1;
		int srcStride = srcWidth * bytesPerPixel + 1;
		for (int dstRow = 0; dstRow < resultHeight; ++dstRow) {
			int dstRowOff = dstOffset + dstRow * dstStride;
			outputBuffer[dstRowOff] = 0;
			for (int dstCol = 0; dstCol < resultWidth; ++dstCol) {
				int srcRow;
				int srcCol;
				if (resultParam < 0) {
					srcRow = dstRow;
					srcCol = srcHeight - dstCol - 1;
				} else if (resultParam > 0) {
					srcRow = srcWidth - dstRow - 1;
					srcCol = dstCol;
				} else {
					srcRow = srcWidth - dstCol - 1;
					srcCol = srcHeight - dstRow - 1;
				}
				for (int ch = 0; ch < bytesPerPixel; ++ch) {
					outputBuffer[dstRowOff + dstCol * bytesPerPixel + 1 + ch] = workBuffer[15 + srcCol * srcStride + srcRow * bytesPerPixel + 1 + ch];
				}
			}
		}
	}

	public static void loadResources() {
		if (resourceData != null) {
			return;
		}
		InputStream is = Config.owner.getClass().getResourceAsStream("/c");
		resourceData = new byte[6473];
		ByteUtils.readFully(is, resourceData, 0, 6473);
		int resourceCount = resourceData[0] & 255;
		short offset = 1;
		resourceOffsets = new short[resourceCount];
		for (int i = 0; i < resourceCount; ++i) {
			resourceOffsets[i] = offset;
			int replacementCount = ByteUtils.readInt(resourceData, offset + 1, 2);
			int replaceCount = ByteUtils.readInt(resourceData, offset + 3, 2);
			int toAlphaCount = ByteUtils.readInt(resourceData, offset + 5, 2);
			int colorMapCount = ByteUtils.readInt(resourceData, offset + 7, 2);
			offset += 9 + (replacementCount << 1) + (replaceCount << 2) + toAlphaCount * 5 + colorMapCount * 6;
		}
	}

	public static void applyDerivedChunks(long mask, boolean flag) {
		int entryId = 0;
		try {
			ChunkedReader.reset();
			byte[] data = new byte[7525];
			while (entryId < 376) {
				long masks;
				boolean bool = ((masks = ChunkedReader.readLong()) & mask) != 0;
				int dataSize = ChunkedReader.readInt();
				if (bool) {
					int readLength = dataSize;
					ChunkedReader.readInto(data, 0, dataSize);
					int count = ChunkedReader.readShort();
					int startEntry = entryId;
					for (int k = 0; k < count; ++k) {
						if (((masks = ChunkedReader.readLong()) & mask) != 0) {
							int keyLength = ChunkedReader.readByte();
							int optionalShort = ChunkedReader.readShort();
							if (optionalShort >= 65535) {
								optionalShort = -1;
							}
							int optionalByte = ChunkedReader.readByte();
							if (optionalByte >= 255) {
								optionalByte = -1;
							}
							if (Config.imageEntries[entryId] == null) {
								Config.loadEntry(entryId, data, 0, readLength, startEntry, keyLength, optionalShort, optionalByte, masks);
							}
							FrameLimiter.reportProgress(entryId * 100 / 376);
						} else {
							ChunkedReader.skip(4);
						}
						++entryId;
					}
					int overlayCount = ChunkedReader.readShort();
					for (int overlay = 0; overlay < overlayCount; ++overlay) {
						if (((masks = ChunkedReader.readLong()) & mask) != 0) {
							byte[] initialData = data;
							readLength = dataSize;
							byte[] inputData = initialData;
							int offset = 0;
							if (workBuffer == null) {
								workBuffer = new byte[Math.max(7525, 27000)];
							}
							if (outputBuffer == null) {
								outputBuffer = new byte[27000];
							}
							outputLength = readLength;
							int srcPos = 0;
							int dstPos = 0;
							System.arraycopy(inputData, srcPos, outputBuffer, dstPos, 8);
							srcPos += 8;
							dstPos += 8;
							boolean needsWork = true;
							int ihdrWidth = 0;
							int ihdrHeight = 0;
							int ihdrPos = 0;
							int ihdrTotalSize = 0;
							int paletteSize = -1;
							int paletteTotalSize = 0;
							byte derived = -1;
							int stride = 1;
							byte colorType = 0;
							while (srcPos < readLength + offset - 8) {
								if (needsWork) {
									int chunkSize = ByteUtils.readInt(inputData, srcPos, 4);
									int chunkType;
									// IHDR
									if ((chunkType = ByteUtils.readInt(inputData, srcPos + 4, 4)) == 1229472850) {
										ihdrWidth = ByteUtils.readInt(inputData, srcPos + 8, 4);
										ihdrHeight = ByteUtils.readInt(inputData, srcPos + 12, 4);
										byte colorDepth;
										if ((colorDepth = inputData[srcPos + 16]) != 8) {
											throw new RuntimeException("DeriveImage error, Unsupported Color Depth!");
										}
										if ((colorType = inputData[srcPos + 17]) != 3) {
											derived = 0;
										}
										if (colorType != 3 && (colorType & 2) != 0) {
											stride = 3;
										}
										if ((colorType & 4) != 0) {
											++stride;
										}
										System.arraycopy(inputData, srcPos, outputBuffer, dstPos, chunkSize + 12);
										ihdrPos = dstPos;
										ihdrTotalSize = chunkSize;
										srcPos += chunkSize + 12;
										dstPos += chunkSize + 12;
									// tRNS
									} else if (chunkType == 1951551059) {
										System.arraycopy(inputData, srcPos, outputBuffer, dstPos, chunkSize + 12);
										paletteSize = dstPos;
										paletteTotalSize = chunkSize;
										derived = -1;
										srcPos += chunkSize + 12;
										dstPos += chunkSize + 12;
									// IDAT
									} else if (chunkType == 1229209940) {
										System.arraycopy(inputData, srcPos, workBuffer, 0, chunkSize + 12);
										System.arraycopy(inputData, srcPos, outputBuffer, dstPos, 15);
										int idatPos = dstPos + 15;
										int oldSize = chunkSize;
										int opCount = ChunkedReader.readByte();
										for (int op = 0; op < opCount; ++op) {
											int opType;
											switch (opType = ChunkedReader.readByte()) {
												case 0: {
													int cx = ChunkedReader.readShort();
													int cy = ChunkedReader.readShort();
													int cw = ChunkedReader.readShort();
													int ch = ChunkedReader.readShort();
													if (cw > ihdrWidth || ch > ihdrHeight) {
														throw new RuntimeException("Crop error, cropped image bigger than original!");
													}
													if (ihdrWidth == cw && ihdrHeight == ch) {
														if (op == opCount - 1) {
															System.arraycopy(workBuffer, 15, outputBuffer, idatPos, oldSize - 3);
														}
														// nothing cropped, so the work buffer is not refreshed
														continue;
													} else {
														int sy = cy;
														for (int dy = 0; dy < ch; ++dy, ++sy) {
															outputBuffer[idatPos + dy * (cw * stride + 1)] = workBuffer[15 + sy * (ihdrWidth * stride + 1)];
															System.arraycopy(workBuffer, 15 + sy * (ihdrWidth * stride + 1) + 1 + cx * stride, outputBuffer, idatPos + dy * (cw * stride + 1) + 1, cw * stride);
														}
														oldSize += (cw * stride + 1) * ch - (ihdrWidth * stride + 1) * ihdrHeight;
														ihdrWidth = cw;
														ihdrHeight = ch;
													}
													break;
												}

												case 1: {
													int m10 = ChunkedReader.readInt();
													int m11 = ChunkedReader.readInt();
													// arbitrary angle in 16.16 fixed point; quarter turns go through transposeBlock
													if (m11 != 65536 && m11 != -65536 && m10 != 65536 && m10 != -65536) {
														if (derived < 0) {
															derived = 0;
															if (paletteSize >= 0) {
																int minVal = 255;
																for (int k = 0; k < paletteTotalSize; ++k) {
																	int val;
																	if ((val = outputBuffer[paletteSize + 8 + k] & 255) < minVal) {
																		minVal = val;
																		derived = (byte) k;
																	}
																}
															}
														}
														long aux1 = (long) m11 * ihdrWidth;
														long aux2 = (long) m11 * ihdrHeight;
														long aux3 = (long) m10 * ihdrWidth;
														long aux4 = (long) m10 * ihdrHeight;
														int dw = (int) (Math.max(Math.max(Math.max(Math.abs(aux1 + aux4), Math.abs(aux1 - aux4)), Math.abs(-aux1 + aux4)), Math.abs(-aux1 - aux4)) >> 16);
														int dh = (int) (Math.max(Math.max(Math.max(Math.abs(aux3 + aux2), Math.abs(aux3 - aux2)), Math.abs(-aux3 + aux2)), Math.abs(-aux3 - aux2)) >> 16);
														int srcStride = ihdrWidth * stride + 1;
														int dstStride = dw * stride + 1;
														int cy = dh / 2;
														int sx = ihdrWidth - dw << 15;
														int sy = ihdrHeight - dh << 15;
														int sxi = (dw << 15) - m11 * (dw - 1 >> 1);
														int syi = (dh << 15) - m10 * (dw - 1 >> 1);
														int limX = (ihdrWidth << 16) - 1;
														int limY = (ihdrHeight << 16) - 1;
														for (int y = 0; y < dh; ++y) {
															int sxi2 = sxi + m10 * (cy - y) + sx;
															int syi2 = syi - (m11 * (cy - y)) + sy;
															outputBuffer[idatPos + y * dstStride] = 0;
															for (int x = 0; x < dw; ++x) {
																if (sxi2 < 0 || syi2 < 0 || sxi2 > limX || syi2 > limY) {
																	if (colorType != 3) {
																		for (int k = 0; k < stride; ++k) {
																			if (k >= borderPixels.length) {
																				outputBuffer[idatPos + y * dstStride + x * stride + 1 + k] = 0;
																			} else {
																				outputBuffer[idatPos + y * dstStride + x * stride + 1 + k] = borderPixels[k];
																			}
																		}
																	} else {
																		outputBuffer[idatPos + y * dstStride + x * stride + 1] = derived;
																	}
																	sxi2 += m11;
																	syi2 += m10;
																} else {
																	for (int k = 0; k < stride; ++k) {
																		outputBuffer[idatPos + y * dstStride + x * stride + 1 + k] = workBuffer[15 + (syi2 >> 16) * srcStride + ((sxi2 >> 16) * stride) + 1 + k];
																	}
																	sxi2 += m11;
																	syi2 += m10;
																}
															}
														}
														oldSize += dstStride * dh - srcStride * ihdrHeight;
														ihdrWidth = dw;
														ihdrHeight = dh;
													} else {
														transposeBlock(15, idatPos, ihdrWidth, ihdrHeight, m10, stride);
														if (m10 != 0) {
															oldSize += (ihdrHeight * stride + 1) * ihdrWidth - (ihdrWidth * stride + 1) * ihdrHeight;
															int tmp = ihdrWidth;
															ihdrWidth = ihdrHeight;
															ihdrHeight = tmp;
														}
													}
													break;
												}

												case 2: {
													int resizeW = ChunkedReader.readShort();
													int resizeH = ChunkedReader.readShort();
													int dw = ihdrWidth * resizeW / 100;
													int dh = ihdrHeight * resizeH / 100;
													int sy = 15;
													int dy = idatPos;
													int srcStride = ihdrWidth * stride + 1;
													int dstStride = dw * stride + 1;
													int dwx2 = dw << 1;
													int dhx2 = dh << 1;
													int iwx2 = ihdrWidth << 1;
													int ihx2 = ihdrHeight << 1;
													int hi = iwx2 - dwx2;
													int hj = ihx2 - dhx2;
													for (int i = 0; i < dh; ++i, hj += ihx2) {
														int sx = sy + 1;
														int dx = dy + 1;
														outputBuffer[idatPos + i * dstStride] = 0;
														int hk = hi;
														for (int j = 0; j < dw; ++j, hk += iwx2) {
															for (int k = 0; k < stride; ++k) {
																outputBuffer[dx + k] = workBuffer[sx + k];
															}
															dx += stride;
															if (hk < 0) {
																continue;
															}
															do {
																hk -= dwx2;
																sx += stride;
															} while (hk >= 0);
														}
														while (hj >= 0) {
															hj -= dhx2;
															sy += srcStride;
														}
														dy += dstStride;
													}
													oldSize += dstStride * dh - srcStride * ihdrHeight;
													ihdrWidth = dw;
													ihdrHeight = dh;
													break;
												}

												default: {
													throw new RuntimeException("Unknown derived operation type: " + opType);
												}
											}
											if (op < opCount - 1) {
												System.arraycopy(outputBuffer, dstPos, workBuffer, 0, oldSize + 12);
											}
										}
										ByteUtils.writeInt(outputBuffer, oldSize, dstPos, 4);
										int h = (ihdrWidth * stride + 1) * ihdrHeight;
										outputBuffer[dstPos + 11] = (byte) h;
										outputBuffer[dstPos + 12] = (byte) (h >> 8);
										outputBuffer[dstPos + 13] = (byte) ~h;
										outputBuffer[dstPos + 14] = (byte) (~h >> 8);
										int checksum = ByteUtils.adler32(outputBuffer, idatPos, oldSize - 11);
										ByteUtils.writeInt(outputBuffer, checksum, dstPos + oldSize + 4, 4);
										int checksum2 = ByteUtils.crc32(outputBuffer, dstPos + 4, oldSize + 4);
										ByteUtils.writeInt(outputBuffer, checksum2, dstPos + oldSize + 8, 4);
										needsWork = false;
										ByteUtils.writeInt(outputBuffer, ihdrWidth, ihdrPos + 8, 4);
										ByteUtils.writeInt(outputBuffer, ihdrHeight, ihdrPos + 12, 4);
										int checksum3 = ByteUtils.crc32(outputBuffer, ihdrPos + 4, ihdrTotalSize + 4);
										ByteUtils.writeInt(outputBuffer, checksum3, ihdrPos + ihdrTotalSize + 8, 4);
										srcPos += chunkSize + 12;
										dstPos += oldSize + 12;
									} else {
										System.arraycopy(inputData, srcPos, outputBuffer, dstPos, chunkSize + 12);
										srcPos += chunkSize + 12;
										dstPos += chunkSize + 12;
									}
								} else {
									System.arraycopy(inputData, srcPos, outputBuffer, dstPos, readLength - srcPos);
									dstPos += readLength - srcPos;
									break;
								}
							}
							outputLength = dstPos;
							count = ChunkedReader.readShort();
							int k = 0;
							startEntry = entryId;
							for (; k < count; ++k) {
								if (((masks = ChunkedReader.readLong()) & mask) != 0) {
									int keyLength = ChunkedReader.readByte();
									int optionalShort = ChunkedReader.readShort();
									if (optionalShort >= 65535) {
										optionalShort = -1;
									}
									int optionalByte = ChunkedReader.readByte();
									if (optionalByte >= 255) {
										optionalByte = -1;
									}
									if (Config.imageEntries[entryId] == null) {
										Config.loadEntry(entryId, outputBuffer, 0, outputLength, startEntry, keyLength, optionalShort, optionalByte, masks);
										FrameLimiter.reportProgress(entryId * 100 / 376);
									}
								} else {
									ChunkedReader.skip(4);
								}
								++entryId;
							}
						} else {
							int opCount = ChunkedReader.readByte();
							for (int op = 0; op < opCount; ++op) {
								ChunkedReader.skip("\b\b\u0004".charAt(ChunkedReader.readByte()));
							}
							int entryCount = ChunkedReader.readShort();
							ChunkedReader.skip(entryCount * 12);
							entryId += entryCount;
						}
					}
				} else {
					ChunkedReader.skip(dataSize);
					dataSize = ChunkedReader.readShort();
					ChunkedReader.skip(dataSize * 12);
					entryId += dataSize;
					dataSize = ChunkedReader.readShort();
					for (int j = 0; j < dataSize; ++j) {
						ChunkedReader.skip(8);
						int count = ChunkedReader.readByte();
						for (int k = 0; k < count; ++k) {
							ChunkedReader.skip("\b\b\u0004".charAt(ChunkedReader.readByte()));
						}
						count = ChunkedReader.readShort();
						ChunkedReader.skip(count * 12);
						entryId += count;
					}
				}
			}
			workBuffer = null;
			outputBuffer = null;
		} catch (Exception ignored) {
		}
		FrameLimiter.reportProgress(-1);
	}
}
