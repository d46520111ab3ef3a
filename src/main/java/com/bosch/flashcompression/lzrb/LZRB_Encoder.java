/*
 * Greedy LZ-style encoder over a SlidingStringBuffer window of BUFFER_SIZE characters that sends
 * raw characters and (distance, length) references to an IEncoder. In the general path it keeps
 * the window positions where the current match could start and narrows them with each input
 * character; characters of a pending match are added with appendLater and committed by release.
 * When a tracked period of 1, 2 or 4 covers the whole window, it follows that period directly
 * instead. numMatched carries the length of the pending match from one input character to the
 * next.
 */
package com.bosch.flashcompression.lzrb;

import com.bosch.flashcompression.lzrb.encoder.CodingSettings;
import com.bosch.flashcompression.lzrb.encoder.IEncoder;
import com.bosch.flashcompression.util.IByteSequenceReader;

import java.io.IOException;

public class LZRB_Encoder {

	private SlidingStringBuffer slidingStringBuffer;
	private int numMatched = 0;

	public LZRB_Encoder() {
		slidingStringBuffer = new SlidingStringBuffer(CodingSettings.BUFFER_SIZE);
	}

	/**
	 * Keeps only the candidates whose next character, at pos+numMatched, is still inside the
	 * committed window and equals nextChar.
	 */
	private void checkNextChar(IntArrayList positions, char nextChar, IntArrayList newPositions) {
		for (int i = 0; i < positions.size(); i++) {
			int pos = positions.get(i);
			if (pos + numMatched < slidingStringBuffer.length()) {
				if (slidingStringBuffer.charAt(pos + numMatched) == nextChar) {
					newPositions.add(pos);
				}
			}
		}
	}

	public void encode(IByteSequenceReader in, IEncoder out) throws IOException {

		IntArrayList positions = new IntArrayList(CodingSettings.BUFFER_SIZE);
		IntArrayList newPositions = new IntArrayList(CodingSettings.BUFFER_SIZE);

		int nextChar;

		while (in.hasNext()) {

			nextChar = in.next();

			boolean patternMatching = false;
			if (numMatched > 0) {
				newPositions.clear();
				checkNextChar(positions, (char)nextChar, newPositions);
				if (newPositions.size() > 0) {
					// Swapping the lists reuses both arrays instead of allocating new ones.
					IntArrayList swap = positions;
					positions = newPositions;
					newPositions = swap;
					numMatched++;
					slidingStringBuffer.appendLater((char)nextChar);
				} else {
					// A single matched character is not worth a reference, so the pending
					// character, which is the last one appended, is emitted raw; after release,
					// nextChar is searched again from scratch.
					if (numMatched >= 2) {
						// The distance runs from the window end back to the first candidate; for
						// example, window length 100 and position 90 give distance 10.
						out.appendReference(slidingStringBuffer.length() - positions.get(0), numMatched);
					} else {
						
						out.appendRaw(slidingStringBuffer.lastChar());
					}
					
										
					positions.clear();
					numMatched = 0;
					slidingStringBuffer.release();
					patternMatching = true;

				}
			} else {
				patternMatching = true;
			}
			while (patternMatching) {
				patternMatching = false;
				int[] patt = null;
				// position of nextChar within the pattern, -1 if none
				int firstMatchingPosition=-1;
				int patternLen;
				for (int p = 0; p < slidingStringBuffer.extraTrackedPatternLengths.length; p++) {
					// A period qualifies only when its run count has reached BUFFER_SIZE, the cap
					// in checkPatterns, so the first patternLen window characters form the
					// repeating unit.
					if (slidingStringBuffer.getPatternLength(p) == CodingSettings.BUFFER_SIZE) {
						patternLen = slidingStringBuffer.extraTrackedPatternLengths[p];
						// check pattern
						boolean match = false;
						for (int i = 0; i < patternLen; i++) {
							match = match || nextChar == slidingStringBuffer.charAt(i);
						}
						if (match) {
							patt = new int[patternLen];
							for (int i = 0; i < patt.length; i++) {
								patt[i] = slidingStringBuffer.charAt(i);
								if (firstMatchingPosition == -1 && nextChar==patt[i])
								{
									firstMatchingPosition = i;
								}
							}
							break;
						}
					}
				}
				boolean couldNotMatch = false;
				// check pattern
				if (patt != null && in.hasNext()) {
					numMatched = 1;
					slidingStringBuffer.append((char)nextChar);
					// The bound keeps phase plus length under BUFFER_SIZE, which caps reference
					// lengths at the window size.
					while (in.hasNext() && ((firstMatchingPosition+numMatched)<CodingSettings.BUFFER_SIZE)) {
						nextChar = in.next();

						if (nextChar == patt[(firstMatchingPosition+numMatched)%patt.length]) {							
							slidingStringBuffer.append((char)nextChar);
							numMatched++;

						} else {
							// check the according position in pattern:
							
							boolean found = false;
							// On a mismatch, later phases of the period are tried; a phase is
							// taken only if it predicts nextChar and also agrees with every
							// character already matched.
							int repetition = firstMatchingPosition;
							while (!found && (repetition+1<patt.length) && (repetition+numMatched<CodingSettings.BUFFER_SIZE)) 
							{
								   repetition+=1; // within repetition of pattern
								   found = nextChar == patt[(repetition + numMatched) % patt.length];
								   if (found)
								   {
									   for (int i=0;i<numMatched;i++)
									   {
										   found = found && slidingStringBuffer.charAt(slidingStringBuffer.length()-numMatched+i) == patt[(repetition+i) % patt.length];
									   }
								   }
							}
							if (found)
							{	   
								firstMatchingPosition = repetition;
								slidingStringBuffer.append((char)nextChar);
								numMatched++;
							} else
							{
								couldNotMatch = true;
								break;
							}
						}
					}
					if (numMatched >= 2) {
						// distance is at least numMatched, and its source phase in the full window
						// equals firstMatchingPosition; e.g. period 2, phase 0, 5 matched:
						// phaseShift=1, distance=6, and 2048-6 is even.
						int phaseShift = (firstMatchingPosition + numMatched)%patt.length;
						phaseShift = (CodingSettings.BUFFER_SIZE - phaseShift)%patt.length;
						int distance = numMatched+phaseShift;
						out.appendReference(distance, numMatched);
						numMatched=0;
						
						// The character that broke the match is searched again if input remains;
						// otherwise it is held as a one-character pending match for the final
						// flush.
						if (couldNotMatch)
						{
							if (in.hasNext())
							{
								patternMatching = true;
							} else
							{
								slidingStringBuffer.appendLater((char)nextChar);
								numMatched=1;
								
							}
						}
					} else {
						if (numMatched == 1) {
							// Only the first character matched, so it is emitted raw and the
							// mismatching nextChar is searched again.
							out.appendRaw((char)patt[firstMatchingPosition]);
							patternMatching = true;
						}
					}
				} else {
					positions.clear();
					slidingStringBuffer.findChars((char)nextChar, positions);
					// A character with no earlier occurrence is emitted raw and committed at once;
					// otherwise it starts a pending match over all of its positions.
					if (positions.size() == 0) {
						out.appendRaw((char)nextChar);
						slidingStringBuffer.append((char)nextChar);
						numMatched = 0;
					} else {
						slidingStringBuffer.appendLater((char)nextChar);
						numMatched = 1;
					}
				}

			}

		}
		// At end of input, a pending match of 2 or more is flushed using the last candidate
		// position, and a single pending character is committed and then emitted raw.
		if (numMatched >= 2) {
			out.appendReference(slidingStringBuffer.length() - positions.get(positions.size() - 1), numMatched);
		} else if (numMatched == 1) {
			slidingStringBuffer.release();
			out.appendRaw(slidingStringBuffer.lastChar());
		}
	}
}
