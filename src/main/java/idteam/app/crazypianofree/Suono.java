/*
 * Loads a sound from the app's raw resources into memory as 16-bit mono PCM, skipping a 44-byte
 * header, and plays it on demand. Each play starts a Play thread that copies the stored samples
 * and opens a streaming AudioTrack whose rate is 22050 Hz scaled by the pitch. If echo is on, the
 * thread runs EchoFilter over the copy in place, then writes it to the track and releases the
 * track. Pitch, volume and echo are shared fields that the setters change; each Play thread reads
 * pitch and echo when it is created.
 */
package idteam.app.crazypianofree;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.util.Log;

import com.idteam.motore.audiofactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class Suono {

	ByteBuffer Samples;
	ByteBuffer SamplesEffect;

	int SampleRate=22050;

	public float Pitch=1;
	private float Volume=1;

	public boolean EchoFilter=false;

	int Buffersize;
	int minBufferSize;
	
	String Filename;
	Context Context;

	 MediaPlayer mediaPlayer;
	float EchoPerc=0.5f;

	 audiofactory audio;
	
	 int IDSound=0;
	String fileaudio;
	
	public Suono(String filename,Context context) {

		Context = context;								 
		// Minimum track buffer for mono 16-bit PCM at the base rate; each Play thread uses it as
		// its AudioTrack buffer size.
		minBufferSize = AudioTrack.getMinBufferSize( SampleRate, 
				AudioFormat.CHANNEL_OUT_MONO, 
				AudioFormat.ENCODING_PCM_16BIT ); 

		Filename = filename;

		// The resource ID is looked up by name in the package's raw folder, so filename has no
		// extension.
		InputStream inputStream=context.getResources().openRawResource(context.getResources().getIdentifier(filename,"raw",context.getPackageName()));
		BufferedInputStream bis = new BufferedInputStream (inputStream);
		DataInputStream dis = new DataInputStream (bis);

		try {

			// Example: if 44144 bytes are available, 44100 remain after the header, which is 22050
			// samples, one second at 22050 Hz.
			Buffersize=dis.available()-44;
			Samples=ByteBuffer.allocate(Buffersize);
			
		
			inputStream.skip(44);
			inputStream.read (Samples.array ());		
		
	
		inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}



	/**
	 * Each call starts its own thread, so sounds overlap; each thread keeps the Pitch and
	 * EchoFilter of its own call.
	 */
	public void PlaySound(float pitch,boolean Echo) {

		 Pitch=pitch;
		 EchoFilter=Echo;
		

		Play play=new Play();
		play.setPriority(Thread.MAX_PRIORITY);

		play.start();

	}

	
	
	public void PlaySound(boolean Echo) {
		
		EchoFilter=Echo;
		// Uses the stored Pitch, so a pitch set earlier with SetPitch still applies.
		PlaySound(Pitch,Echo);

	}
	
	public void SetPitch(float Pitch)
	{
		this.Pitch=Pitch;
	}

	public void SetVolume(float volume)
	{
		Volume=volume;
	}

	public void SetEchoFilter(boolean echo)
	{
		EchoFilter= echo;

	}
	
	public void Preload()
	{
	}

	class Play extends Thread
	{
		// Taken when the call creates the thread, so a later call can't change them.
		float Pitch=Suono.this.Pitch;
		boolean EchoFilter=Suono.this.EchoFilter;

		public void run()
		{
			
			
			//Riproduco il file scrivendolo direttamente nel buffer audio
			// creo un buffer temporaneo copia
			ByteBuffer SamplesTemp=ByteBuffer.allocate(Samples.capacity());
		
			// The echo is applied to this copy so the stored samples stay dry for the next play.
			// It copies from the backing array, so threads playing at once share no position.
			SamplesTemp.put(Samples.array());
			
			SamplesTemp.rewind();
		
			
			// The rate is the base rate times pitch: pitch 2 gives 44100 Hz, so the sound plays an
			// octave higher in half the time.
			AudioTrack  audioTrack = new AudioTrack( AudioManager.STREAM_MUSIC, (int)(SampleRate*Pitch),
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, 
					AudioTrack.MODE_STREAM );


			if( audioTrack.getState()==AudioTrack.STATE_INITIALIZED )
			{
				audioTrack.play();

				audioTrack.setStereoVolume(Volume,Volume);
				Log.i("Piero","PIE EchoPerc = "+EchoPerc);
				
				if(EchoFilter&(EchoPerc>0))
				{
					// The delay is in samples and scales with Pitch, so its length in seconds
					// stays the same at any playback rate. With Pitch 1 and EchoPerc 0.5 it is
					// 5514 samples, about 0.25 s at 22050 Hz.
					EchoFilter echoFilter = new EchoFilter((int)(5514*Pitch*EchoPerc*2),0.5f);
					echoFilter.filter(SamplesTemp.array());
				}
				
				audioTrack.write(SamplesTemp.array (), 0, SamplesTemp.capacity());
		
				audioTrack.release();
			}
			else audioTrack.release();
		
		}




		class EchoFilter 
		{


			/**
			 * Simple Echo Filter.
			 */
			    private int delayBufferPos;
			    
			    private short[] delayBuffer;
			    private float decay;

			    public EchoFilter(int numDelaySamples, float decay) 
			    {
			    	delayBuffer = new short[numDelaySamples];
			        this.decay = decay;
			    }

			    /**
			     * How many more bytes of remaining audio need to be processed
			     */
			    public int getRemainingSize() 
			    {
			        // This counts how many delay lengths pass before the echo falls below 1%: with
			        // decay 0.5, log(0.01)/log(0.5) is about 6.64, so 7. With 5514 delay samples
			        // the result is 11028*7, or 77196 bytes.
			        int numRemainingBuffers = (int) Math.ceil(Math.log(0.01f) / Math.log(decay));
			        int bufferSize = delayBuffer.length*2;
			        return bufferSize*numRemainingBuffers;
			    }

			    public void reset() 
			    {
			    	for (int i = 0; i < delayBuffer.length; i++) 
			    	{
			    		delayBuffer[i] = 0;
			    	}
			        delayBufferPos = 0;
			    }

			    /**
			     * The delay buffer is a ring of past output samples. Each sample adds decay times
			     * the output from one delay length earlier and is then stored, so every echo
			     * repeats and halves each round. A fresh buffer is all zeros, so the first delay
			     * length passes unchanged.
			     */
			    public void filter(byte[] samples, int offset, int length) 
			    {
			        for (int i = offset; i < offset+length; i+=2) 
			        {
			        	short oldSample = getSample(samples, i);
			            // The sum is clipped to the 16-bit range: 30000 + 0.5*10000 gives 32767.
			            short newSample = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, oldSample + decay * delayBuffer[delayBufferPos]));
			            setSample(samples, i, newSample);
			            delayBuffer[delayBufferPos] = newSample;
			            delayBufferPos++;
			            if (delayBufferPos == delayBuffer.length) 
			            {
			                delayBufferPos = 0;
			            }
			        }
			    }

			    public void setSample(byte[] buffer, int position, short sample) 
			    {
			    	// Samples are little-endian, low byte first, as getSample reads them.
			    	buffer[position] = (byte) (sample & 0xff);
			    	buffer[position+1] = (byte) ((sample >> 8) & 0xff);
			    }

			    public short getSample(byte[] buffer, int position) 
			    {
			    	return (short) (((buffer[position+1] & 0xff) << 8) | (buffer[position] & 0xff));
			    }



				public void filter(byte[] samples) 
				{
					filter(samples,0,samples.length);
					
				}

			}

		


	}


	/**
	 * Stops the sound started by the last call, using its stored ID, then plays fileaudio at the
	 * current Pitch and keeps the new ID for the next stop.
	 */
	public void PlayMediaPlayer() {
		audio.Stopsound(IDSound);
		audio.SetPitch(IDSound, Pitch);
		IDSound=audio.Playsound(fileaudio, Pitch);
		Log.i("PIE","Piero ID sound ="+fileaudio);
		Log.i("PIE","Piero ID pitch ="+Pitch);
		
	}

}
