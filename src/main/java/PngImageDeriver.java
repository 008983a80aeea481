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

	public static final byte[] deriveImage(byte[] source, int sourceOffset, int length, int flags, int recolourId, int outputMode) {
		if (flags == 0 && recolourId < 0 && outputMode < 0) {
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
		boolean hasRecolour = recolourId >= 0;
		boolean needsPixelOps = invert || grayscale || rotate || hasRecolour;
		srcPos += 8;
		dstPos += 8;
		int ihdrWidth = 0;
		int ihdrHeight = 0;
		byte depth = 0;
		int sampleMask = 0;
		int stride = 0;
		int pixelsPerByte = 0;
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
				pixelsPerByte = 8 / depth;
				if (pixelsPerByte == 0) {
					pixelsPerByte = 1;
				}
				sampleMask = (1 << depth) - 1;
				stride = ihdrWidth * depth / 8 * channels + 1;
				if (ihdrWidth * depth % 8 != 0) {
					++stride;
				}
			// PLTE
			} else if (colorType == 3 && needsPixelOps && chunkType == 1347179589) {
				boolean changed = false;
				if (hasRecolour) {
					int rp = resourceOffsets[recolourId];
					int alphaDelta = resourceData[rp++] & 255;
					int alphaCount = ByteUtils.readInt(resourceData, rp, 2);
					rp += 2;
					int colorCount = ByteUtils.readInt(resourceData, rp, 2);
					rp += 2;
					int toAlphaCount = ByteUtils.readInt(resourceData, rp, 2);
					rp += 2;
					int colorMapCount = ByteUtils.readInt(resourceData, rp, 2);
					rp += 2;
					if (colorCount > 0) {
						int p = rp + alphaCount * 2;
						for (int i = 0; i < colorCount; ++i) {
							int pos = dstPos + 8 + (resourceData[p++] & 255) * 3;
							workBuffer[pos++] = resourceData[p++];
							workBuffer[pos++] = resourceData[p++];
							workBuffer[pos] = resourceData[p++];
						}
						changed = true;
					}
					if (toAlphaCount > 0) {
						int p = rp + alphaCount * 2 + colorCount * 4;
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
						int p = rp + alphaCount * 2 + colorCount * 4 + toAlphaCount * 5;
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
					if (alphaDelta == 0 && alphaCount == 0 && toAlphaCount == 0) {
						hasRecolour = false;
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
			} else if (colorType == 3 && hasRecolour && chunkType == 1951551059) {
				int rp = resourceOffsets[recolourId];
				int alphaDelta = resourceData[rp++] & 255;
				int alphaCount = ByteUtils.readInt(resourceData, rp, 2);
				rp += 2;
				int colorCount = ByteUtils.readInt(resourceData, rp, 2);
				rp += 2;
				int toAlphaCount = ByteUtils.readInt(resourceData, rp, 2);
				rp += 2;
				rp += 2;
				if (alphaDelta != 0) {
					for (int i = 0; i < chunkSize; ++i) {
						int val;
						if ((val = (workBuffer[dstPos + 8 + i] & 255) + alphaDelta) < 0) {
							val = 0;
						} else if (val > 255) {
							val = 255;
						}
						workBuffer[dstPos + 8 + i] = (byte) val;
					}
				}
				for (int i = 0; i < alphaCount; ++i) {
					workBuffer[dstPos + 8 + (resourceData[rp] & 255)] = resourceData[rp + 1];
					rp += 2;
				}
				int p = rp + colorCount * 4;
				for (int i = 0; i < toAlphaCount; ++i) {
					workBuffer[dstPos + 8 + (resourceData[p] & 255)] = resourceData[p + 4];
					p += 5;
				}
				if (alphaCount > 0 || toAlphaCount > 0 || alphaDelta != 0) {
					int crc = ByteUtils.crc32(workBuffer, dstPos + 4, chunkSize + 4);
					ByteUtils.writeInt(workBuffer, crc, dstPos + chunkSize + 8, 4);
				}
				hasRecolour = false;
			// IDAT
			} else if ((flipH || flipV) && chunkType == 1229209940) {
				int off = dstPos + 15;
				int swapW;
				int swapH;
				if (flipH) {
					swapW = ihdrWidth / 2 + ihdrWidth % 2;
					swapH = ihdrHeight;
				} else {
					swapW = ihdrWidth;
					swapH = ihdrHeight / 2 + ihdrHeight % 2;
				}
				boolean oddWidth = flipH && flipV && ihdrWidth % 2 != 0;
				for (int i = 0; i < swapW; ++i) {
					int h = oddWidth && i == swapW - 1 ? swapH / 2 : swapH;
					for (int y = 0; y < h; ++y) {
						if (!oddWidth || i != swapW - 1 || y <= ihdrHeight / 2) {
							int dstIdx = y * stride + 1 + i / pixelsPerByte * channels;
							int col = i % pixelsPerByte;
							int srcIdx;
							int srcCol;
							if (flipH & flipV) {
								srcIdx = (ihdrHeight - y - 1) * stride + 1 + (ihdrWidth - i - 1) / pixelsPerByte * channels;
								srcCol = (ihdrWidth - i - 1) % pixelsPerByte;
							} else if (flipH) {
								srcIdx = y * stride + 1 + (ihdrWidth - i - 1) / pixelsPerByte * channels;
								srcCol = (ihdrWidth - i - 1) % pixelsPerByte;
							} else {
								srcIdx = (ihdrHeight - y - 1) * stride + 1 + i / pixelsPerByte * channels;
								srcCol = i % pixelsPerByte;
							}
							int dstShift = (pixelsPerByte - col - 1) * depth;
							int srcShift = (pixelsPerByte - srcCol - 1) * depth;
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

	private static void transposeBlock(int srcOffset, int dstOffset, int srcWidth, int srcHeight, int sin, int bytesPerPixel) {
		int resultWidth;
		int resultHeight;
		if (sin != 0) {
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
				int srcX;
				int srcY;
				if (sin < 0) {
					srcX = dstRow;
					srcY = srcHeight - dstCol - 1;
				} else if (sin > 0) {
					srcX = srcWidth - dstRow - 1;
					srcY = dstCol;
				} else {
					srcX = srcWidth - dstCol - 1;
					srcY = srcHeight - dstRow - 1;
				}
				for (int ch = 0; ch < bytesPerPixel; ++ch) {
					outputBuffer[dstRowOff + dstCol * bytesPerPixel + 1 + ch] = workBuffer[15 + srcY * srcStride + srcX * bytesPerPixel + 1 + ch];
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
			int alphaCount = ByteUtils.readInt(resourceData, offset + 1, 2);
			int colorCount = ByteUtils.readInt(resourceData, offset + 3, 2);
			int toAlphaCount = ByteUtils.readInt(resourceData, offset + 5, 2);
			int colorMapCount = ByteUtils.readInt(resourceData, offset + 7, 2);
			offset += 9 + (alphaCount << 1) + (colorCount << 2) + toAlphaCount * 5 + colorMapCount * 6;
		}
	}

	public static void applyDerivedChunks(long mask, boolean flag) {
		int entryId = 0;
		try {
			ChunkedReader.reset();
			byte[] data = new byte[7525];
			while (entryId < 376) {
				long masks;
				boolean groupWanted = ((masks = ChunkedReader.readLong()) & mask) != 0;
				int dataSize = ChunkedReader.readInt();
				if (groupWanted) {
					int readLength = dataSize;
					ChunkedReader.readInto(data, 0, dataSize);
					int count = ChunkedReader.readShort();
					int startEntry = entryId;
					for (int k = 0; k < count; ++k) {
						if (((masks = ChunkedReader.readLong()) & mask) != 0) {
							int flags = ChunkedReader.readByte();
							int mode = ChunkedReader.readShort();
							if (mode >= 65535) {
								mode = -1;
							}
							int recolour = ChunkedReader.readByte();
							if (recolour >= 255) {
								recolour = -1;
							}
							if (Config.imageEntries[entryId] == null) {
								Config.loadEntry(entryId, data, 0, readLength, startEntry, flags, mode, recolour, masks);
							}
							FrameLimiter.reportProgress(entryId * 100 / 376);
						} else {
							ChunkedReader.skip(4);
						}
						++entryId;
					}
					int derivedCount = ChunkedReader.readShort();
					for (int d = 0; d < derivedCount; ++d) {
						if (((masks = ChunkedReader.readLong()) & mask) != 0) {
							readLength = dataSize;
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
							System.arraycopy(data, srcPos, outputBuffer, dstPos, 8);
							srcPos += 8;
							dstPos += 8;
							boolean needsWork = true;
							int ihdrWidth = 0;
							int ihdrHeight = 0;
							int ihdrPos = 0;
							int ihdrTotalSize = 0;
							int trnsPos = -1;
							int trnsSize = 0;
							byte fillIndex = -1;
							int bytesPerPixel = 1;
							byte colorType = 0;
							while (srcPos < readLength + offset - 8) {
								if (needsWork) {
									int chunkSize = ByteUtils.readInt(data, srcPos, 4);
									int chunkType;
									// IHDR
									if ((chunkType = ByteUtils.readInt(data, srcPos + 4, 4)) == 1229472850) {
										ihdrWidth = ByteUtils.readInt(data, srcPos + 8, 4);
										ihdrHeight = ByteUtils.readInt(data, srcPos + 12, 4);
										byte colorDepth;
										if ((colorDepth = data[srcPos + 16]) != 8) {
											throw new RuntimeException("DeriveImage error, Unsupported Color Depth!");
										}
										if ((colorType = data[srcPos + 17]) != 3) {
											fillIndex = 0;
										}
										if (colorType != 3 && (colorType & 2) != 0) {
											bytesPerPixel = 3;
										}
										if ((colorType & 4) != 0) {
											++bytesPerPixel;
										}
										System.arraycopy(data, srcPos, outputBuffer, dstPos, chunkSize + 12);
										ihdrPos = dstPos;
										ihdrTotalSize = chunkSize;
										srcPos += chunkSize + 12;
										dstPos += chunkSize + 12;
									// tRNS
									} else if (chunkType == 1951551059) {
										System.arraycopy(data, srcPos, outputBuffer, dstPos, chunkSize + 12);
										trnsPos = dstPos;
										trnsSize = chunkSize;
										fillIndex = -1;
										srcPos += chunkSize + 12;
										dstPos += chunkSize + 12;
									// IDAT
									} else if (chunkType == 1229209940) {
										System.arraycopy(data, srcPos, workBuffer, 0, chunkSize + 12);
										System.arraycopy(data, srcPos, outputBuffer, dstPos, 15);
										int idatPos = dstPos + 15;
										int idatSize = chunkSize;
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
															System.arraycopy(workBuffer, 15, outputBuffer, idatPos, idatSize - 3);
														}
														// nothing cropped, so the work buffer is not refreshed
														continue;
													} else {
														int sy = cy;
														for (int dy = 0; dy < ch; ++dy, ++sy) {
															outputBuffer[idatPos + dy * (cw * bytesPerPixel + 1)] = workBuffer[15 + sy * (ihdrWidth * bytesPerPixel + 1)];
															System.arraycopy(workBuffer, 15 + sy * (ihdrWidth * bytesPerPixel + 1) + 1 + cx * bytesPerPixel, outputBuffer, idatPos + dy * (cw * bytesPerPixel + 1) + 1, cw * bytesPerPixel);
														}
														idatSize += (cw * bytesPerPixel + 1) * ch - (ihdrWidth * bytesPerPixel + 1) * ihdrHeight;
														ihdrWidth = cw;
														ihdrHeight = ch;
													}
													break;
												}

												case 1: {
													int sin = ChunkedReader.readInt();
													int cos = ChunkedReader.readInt();
													// arbitrary angle in 16.16 fixed point; quarter turns go through transposeBlock
													if (cos != 65536 && cos != -65536 && sin != 65536 && sin != -65536) {
														if (fillIndex < 0) {
															fillIndex = 0;
															if (trnsPos >= 0) {
																int minVal = 255;
																for (int k = 0; k < trnsSize; ++k) {
																	int val;
																	if ((val = outputBuffer[trnsPos + 8 + k] & 255) < minVal) {
																		minVal = val;
																		fillIndex = (byte) k;
																	}
																}
															}
														}
														long cosW = (long) cos * ihdrWidth;
														long cosH = (long) cos * ihdrHeight;
														long sinW = (long) sin * ihdrWidth;
														long sinH = (long) sin * ihdrHeight;
														int dw = (int) (Math.max(Math.max(Math.max(Math.abs(cosW + sinH), Math.abs(cosW - sinH)), Math.abs(-cosW + sinH)), Math.abs(-cosW - sinH)) >> 16);
														int dh = (int) (Math.max(Math.max(Math.max(Math.abs(sinW + cosH), Math.abs(sinW - cosH)), Math.abs(-sinW + cosH)), Math.abs(-sinW - cosH)) >> 16);
														int srcStride = ihdrWidth * bytesPerPixel + 1;
														int dstStride = dw * bytesPerPixel + 1;
														int cy = dh / 2;
														int sx = ihdrWidth - dw << 15;
														int sy = ihdrHeight - dh << 15;
														int sxi = (dw << 15) - cos * (dw - 1 >> 1);
														int syi = (dh << 15) - sin * (dw - 1 >> 1);
														int limX = (ihdrWidth << 16) - 1;
														int limY = (ihdrHeight << 16) - 1;
														for (int y = 0; y < dh; ++y) {
															int srcX = sxi + sin * (cy - y) + sx;
															int srcY = syi - (cos * (cy - y)) + sy;
															outputBuffer[idatPos + y * dstStride] = 0;
															for (int x = 0; x < dw; ++x) {
																if (srcX < 0 || srcY < 0 || srcX > limX || srcY > limY) {
																	if (colorType != 3) {
																		for (int k = 0; k < bytesPerPixel; ++k) {
																			if (k >= borderPixels.length) {
																				outputBuffer[idatPos + y * dstStride + x * bytesPerPixel + 1 + k] = 0;
																			} else {
																				outputBuffer[idatPos + y * dstStride + x * bytesPerPixel + 1 + k] = borderPixels[k];
																			}
																		}
																	} else {
																		outputBuffer[idatPos + y * dstStride + x * bytesPerPixel + 1] = fillIndex;
																	}
																	srcX += cos;
																	srcY += sin;
																} else {
																	for (int k = 0; k < bytesPerPixel; ++k) {
																		outputBuffer[idatPos + y * dstStride + x * bytesPerPixel + 1 + k] = workBuffer[15 + (srcY >> 16) * srcStride + ((srcX >> 16) * bytesPerPixel) + 1 + k];
																	}
																	srcX += cos;
																	srcY += sin;
																}
															}
														}
														idatSize += dstStride * dh - srcStride * ihdrHeight;
														ihdrWidth = dw;
														ihdrHeight = dh;
													} else {
														transposeBlock(15, idatPos, ihdrWidth, ihdrHeight, sin, bytesPerPixel);
														if (sin != 0) {
															idatSize += (ihdrHeight * bytesPerPixel + 1) * ihdrWidth - (ihdrWidth * bytesPerPixel + 1) * ihdrHeight;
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
													int srcStride = ihdrWidth * bytesPerPixel + 1;
													int dstStride = dw * bytesPerPixel + 1;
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
															for (int k = 0; k < bytesPerPixel; ++k) {
																outputBuffer[dx + k] = workBuffer[sx + k];
															}
															dx += bytesPerPixel;
															if (hk < 0) {
																continue;
															}
															do {
																hk -= dwx2;
																sx += bytesPerPixel;
															} while (hk >= 0);
														}
														while (hj >= 0) {
															hj -= dhx2;
															sy += srcStride;
														}
														dy += dstStride;
													}
													idatSize += dstStride * dh - srcStride * ihdrHeight;
													ihdrWidth = dw;
													ihdrHeight = dh;
													break;
												}

												default: {
													throw new RuntimeException("Unknown derived operation type: " + opType);
												}
											}
											if (op < opCount - 1) {
												System.arraycopy(outputBuffer, dstPos, workBuffer, 0, idatSize + 12);
											}
										}
										ByteUtils.writeInt(outputBuffer, idatSize, dstPos, 4);
										int rawLength = (ihdrWidth * bytesPerPixel + 1) * ihdrHeight;
										outputBuffer[dstPos + 11] = (byte) rawLength;
										outputBuffer[dstPos + 12] = (byte) (rawLength >> 8);
										outputBuffer[dstPos + 13] = (byte) ~rawLength;
										outputBuffer[dstPos + 14] = (byte) (~rawLength >> 8);
										int checksum = ByteUtils.adler32(outputBuffer, idatPos, idatSize - 11);
										ByteUtils.writeInt(outputBuffer, checksum, dstPos + idatSize + 4, 4);
										int crc = ByteUtils.crc32(outputBuffer, dstPos + 4, idatSize + 4);
										ByteUtils.writeInt(outputBuffer, crc, dstPos + idatSize + 8, 4);
										needsWork = false;
										ByteUtils.writeInt(outputBuffer, ihdrWidth, ihdrPos + 8, 4);
										ByteUtils.writeInt(outputBuffer, ihdrHeight, ihdrPos + 12, 4);
										int ihdrCrc = ByteUtils.crc32(outputBuffer, ihdrPos + 4, ihdrTotalSize + 4);
										ByteUtils.writeInt(outputBuffer, ihdrCrc, ihdrPos + ihdrTotalSize + 8, 4);
										srcPos += chunkSize + 12;
										dstPos += idatSize + 12;
									} else {
										System.arraycopy(data, srcPos, outputBuffer, dstPos, chunkSize + 12);
										srcPos += chunkSize + 12;
										dstPos += chunkSize + 12;
									}
								} else {
									System.arraycopy(data, srcPos, outputBuffer, dstPos, readLength - srcPos);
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
									int flags = ChunkedReader.readByte();
									int mode = ChunkedReader.readShort();
									if (mode >= 65535) {
										mode = -1;
									}
									int recolour = ChunkedReader.readByte();
									if (recolour >= 255) {
										recolour = -1;
									}
									if (Config.imageEntries[entryId] == null) {
										Config.loadEntry(entryId, outputBuffer, 0, outputLength, startEntry, flags, mode, recolour, masks);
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
