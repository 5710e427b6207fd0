/*
 * Downloads one URL into a preallocated local file by splitting it into one byte range per worker
 * thread, and keeps per-piece progress in the download store so a later instance can resume.
 * start() records state 1 and submits this task to the shared executor. run() then calls
 * startDownload, which fetches the file size and name if none are stored, preallocates the file
 * and starts a DownloadThread for each unfinished piece. It then polls every second to restart
 * failed pieces and report progress to the listener. Worker threads call back into addDownloaded,
 * updatePieceProgress, saveProgress and setState, and pause() and cancel() set state 4, which both
 * the workers and the poll loop watch for.
 */
package com.briratec.yumeprince.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.briratec.yumeprince.util.FileUtils;

public class FileDownloader implements java.lang.Runnable {  
	private DownloadProgressListener listener; 
	private long createTime =0;
    //保存路径  
    private String saveDirectory;  
      
	private DownloadDao recordStore;
	private DownloadData downloadData;
	private int downloadedBytes = 0;
	private int totalSize = 0;
    /**
     * Piece index to bytes already written for that piece. Workers write it concurrently, and it
     * is persisted through updateThreadLengths.
     */
    private Map<Integer, Integer> pieceProgress = new ConcurrentHashMap<Integer, Integer>();
	private volatile boolean cancelled = false;
    private String downloadUrl;  
    //保存的文件名
	private String fileName;
    //下载线程  
    private DownloadThread[] threads;

	/**
	 * Volatile because worker threads, the poll loop and callers of pause() and cancel() read and
	 * write it from different threads.
	 */
	private volatile int state = 0;
	/**
	 * Allows one automatic retry after a timeout; workers clear it once data flows again.
	 */
	private boolean retried = false;
	/**
	 * Set when pause() arrives while the task is still in state 0 or 2, so startDownload stops
	 * before any worker is started.
	 */
	private boolean pausePending = false;
	File file;
	/**
	 * True only when fetchFileInfo got a 200 response from the requested host during this attempt;
	 * startDownload then skips the separate host check.
	 */
	private boolean sizeKnown = false;
	public Context context;
	/**
	 * Length of each piece; each entry equals the base size except the last, which takes the
	 * remainder.
	 */
	private int[] threadSizes;
  
    /** 
     * 获取http连接的头字段 
     * @param conn  http连接 
     * @return   头字段 
     */  
    public static Map<String, String> getResponseHeaders(HttpURLConnection conn) {
        // Walks header indexes until getHeaderField returns null. The status line has a null key,
        // and a repeated header name keeps only its last value.
        Map<String, String> headers = new LinkedHashMap<String, String>(); 
  
        for (int i = 0;; i++) {  
            String val = conn.getHeaderField(i);  
            if (val == null) {  
                break; 
            }  
            String key = conn.getHeaderFieldKey(i); 
            headers.put(key, val);  
        }  
        return headers;  
    } 
	/**
	 * 检查请求是否被重定向到其他主机
	 */
	private boolean checkHostRedirect(String path) {

		// Connects once and compares the host before and after, since a followed redirect changes
		// getURL(). It returns false only on a host change; an IOException falls through to true.
		try {
			URL url = new URL(FileUtils.encodeUrl(downloadUrl));
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			String requestHost = conn.getURL().getHost();

			conn.setConnectTimeout(8 * 1000);
			conn.setReadTimeout(8 * 1000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Referer", downloadUrl);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.connect();

			int responseCode = conn.getResponseCode();
			String responseHost = conn.getURL().getHost();
			conn.disconnect();
			if (!requestHost.equals(responseHost)) {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}
	private static void logDebug(String msg) {
		Log.i("FileDownloader", msg);
	}

	public static void logHeaders(HttpURLConnection connection) {
		Map headers = getResponseHeaders(connection);
		Iterator i = headers.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			// Entries without a key, such as the status line, are logged as the value alone.
			logDebug((e.getKey() != null ? (String) e.getKey() + ":" : "") + (String) e.getValue());
		}
	}
    public FileDownloader(Context context, DownloadData downloadData, File downloadDir, int threadNum, DownloadProgressListener listener) {
		this.recordStore = DownloadService.getDownloadStore();
		this.context = context;
    	this.downloadData = downloadData;
    	this.listener =listener;
    	this.downloadUrl = downloadData.getDownloadPath();
    	if(!downloadDir.exists()) downloadDir.mkdirs();
    	this.saveDirectory = downloadDir.getPath();//保存路径
    	this.threads = new DownloadThread[threadNum];
    	this.threadSizes = new int[threadNum];

		// Drops the stored record when the download path it holds differs from the one being
		// requested.
		if(recordStore.existsByPath(downloadData.getDownloadPath())){
    		String url =recordStore.queryByPath(downloadData.getDownloadPath()).getDownloadPath();
    		if(!url.equals(downloadData.getDownloadPath())){
				recordStore.deleteByPath(downloadData.getDownloadPath());
    		}
    	}

    	// With a record but no file on disk, the record is dropped and the task starts fresh with
    	// a new creation time. Otherwise size, name, state and creation time are restored.
    	if(recordStore.existsByPath(downloadData.getDownloadPath())) {
    		fileName = recordStore.getFileName(downloadData.getDownloadPath());
        	file = new File(saveDirectory, fileName);
        	if(!file.exists()) {
        		recordStore.deleteByPath(downloadData.getDownloadPath());
        		fileName = "";
        		createTime = System.currentTimeMillis();
        		downloadData.setCreateTime(createTime);
			} else {
				totalSize = recordStore.getFileSize(downloadData.getDownloadPath());
		    	fileName = recordStore.getFileName(downloadData.getDownloadPath());
		    	state = recordStore.getStatus(downloadData.getDownloadPath());
		    	createTime = recordStore.getCreateTime(downloadData.getDownloadPath());
			}
        } else {
     	   	createTime = System.currentTimeMillis();
     	   	downloadData.setCreateTime(createTime);
        }

		Map<Integer, Integer> map = recordStore.getThreadLengths(downloadData.getDownloadPath());
		if(map.size() > 0) {
	       	for(Entry<Integer, Integer> entry :  map.entrySet()){
        		pieceProgress.put(entry.getKey(), entry.getValue());
	        }
		}
		//计算每条线程下载的数据长度
		for(int i = 0; i < threadSizes.length; i++){
			// Splits the size evenly, with the last piece taking the remainder: 10 bytes over 3
			// threads gives 3, 3 and 4. A new task has size 0 here, and fetchFileInfo repeats this
			// once the size is known.
			threadSizes[i] = this.totalSize/this.threads.length;
		}
		if(totalSize % this.threads.length !=0){
			threadSizes[threadSizes.length-1] = totalSize - threadSizes[0]*(threadSizes.length-1);
		}		

		if(pieceProgress.size()>0){
			for(int i=0;i<pieceProgress.size();i++){
				// Sums progress for keys 0 to size-1, so the restored total is the sum of the
				// saved piece counts.
				downloadedBytes += pieceProgress.get(i);
			}
			Log.i("FileDownloader", "name: "+downloadData.getFileName()+", 已下载长度: "+downloadedBytes+"文件长度: "+totalSize);
		}
    }
  
  
    private String resolveFileName(HttpURLConnection conn) {  
        // Uses the last URL path segment. An empty one, for example from a URL ending in '/',
        // falls back to the Content-Disposition filename and then to a random UUID with a .tmp
        // suffix.
        String filename = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);  
        if(filename==null || "".equals(filename.trim())){//如果获取不到文件名称  
            for (int i = 0;; i++) {  
                String value = conn.getHeaderField(i);  
                if (value == null) break;  
                String key = conn.getHeaderFieldKey(i);
                if(key != null && "content-disposition".equals(key.toLowerCase())){  
                    Matcher m = Pattern.compile(".*filename=\"?([^\";]*)").matcher(value.toLowerCase());
                    if(m.find()) {
                        String name = m.group(1);
                        // Removes any directory part. The header value was lowercased, so
                        // filename="Dir/Song.MP3" yields "song.mp3"; empty, "." and ".." are
                        // rejected.
                        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                        String trimmed = name.trim();
                        if(trimmed.length() > 0 && !".".equals(trimmed) && !"..".equals(trimmed)) return name;
                    }
                }  
            }  
            filename = UUID.randomUUID()+ ".tmp";//默认取一个文件名  
        }  
        return filename;  
    }  
    
    /** 
     * 开始下载文件 
     * @return 已下载文件大小 
     */  
    private int startDownload(){   
    	
        try {  	
        	
        	 if(cancelled) {
        		 return downloadedBytes;
        	 }
        	 
        	 // A paused task, or one waiting for the network, does not start.
        	 if(state == 4 || state == 6) {
        		 return downloadedBytes;
        	 }
        	 sizeKnown = false;
        	 // A first run inserts one store row per thread and then fetches the size. A record
        	 // whose stored size is still 0 fetches it again.
        	 if(!recordStore.existsByPath(downloadData.getDownloadPath())) {
            	 //为每条线程插入下载记录
        		 for(int i = 0; i < threads.length; i++) {
                     recordStore.insertDownload(downloadData, createTime, i, state, totalSize);
                 }  
            	 fetchFileInfo();
        	 }else if(recordStore.getFileSize(downloadData.getDownloadPath()) ==0){
        		 fetchFileInfo();
        	 }
        	 
             // A size that is still 0, for example after a non-200 response or a redirect to
             // another host, ends the task in state 9.
             if(totalSize == 0) {
            	 setState(9);
            	 return downloadedBytes;
             }

             if(file ==null) {
            	 file = new File(saveDirectory, fileName);  
             }
             //随机访问文件
             try (RandomAccessFile randOut = new RandomAccessFile(file, "rw")) {
            	 if(totalSize>0){
            		 randOut.setLength(totalSize);  //设置本地文件的长度 和下载文件相同
            	 }
             }

             URL url = new URL(FileUtils.encodeUrl(downloadUrl));  
             // Piece offsets depend on the thread count, so saved progress with a different number
             // of pieces is discarded and every piece restarts from 0.
             if(pieceProgress.size() != this.threads.length) {
            	 pieceProgress.clear();
            	 downloadedBytes = 0;
		    	 for(int i = 0; i < this.threads.length; i++) {
		    		 //初始化每条线程的下载进度（即初始化每条线程的起始位置和下载长度）
		        	  pieceProgress.put(i,0);  
		         }  
             }   
             
             state =2;
             recordStore.updateStatus(downloadData.getDownloadPath(), state);

            // Resumed downloads, whose size came from the store, still get a host check before any
            // range requests.
            if(!sizeKnown && !checkHostRedirect(downloadUrl)) {
				setState(9);
		        return downloadedBytes;
	        }
             
            // A pause requested during preparation takes effect here, before any worker starts.
            if(pausePending) {
            	pausePending = false;
            	state = 4;
            	recordStore.updateStatus(downloadData.getDownloadPath(), state);
            	return 0;
           	 }

           	// 开启线程进行下载 
             for(int i = 0; i < threads.length; i++) {
            	 // Complete pieces get a null slot, and the poll loop treats null slots as done.
            	 if(!(pieceProgress.get(i) < this.threadSizes[i]) || downloadedBytes >= totalSize) {
            		 threads[i] = null;
            		 continue;
            	 }
            	 //每条线程开始位置
            	 int startPos = 0;  
            	 for (int k = 0; k < i; k++) {  
            		// Only the last piece differs in size, so this equals i times the base size:
            		// with sizes 3, 3, 4, piece 2 covers bytes 6 to 9.
            		startPos += this.threadSizes[i-1];  
            	 }  
            	 int endPos = this.threadSizes[i]+startPos-1;  
                 threads[i] = new DownloadThread(this, url, file, startPos, endPos, pieceProgress.get(i), i);
                 threads[i].setPriority(7);
                 threads[i].start();
             } 
             
             recordStore.updateThreadLengths(downloadData.getDownloadPath(), pieceProgress);

			// Runs until every started worker is finished or a cancel, pause, network state or
			// completion ends it. Each pass waits one second, starts a replacement for each failed
			// piece from its saved progress and reports to the listener.
			boolean notFinished = true;
             while(notFinished && !cancelled && state != 4 && state != 6
            		 && state != 7 && state != 5) {
        		Thread.sleep(1000);
            	notFinished =false; 
            	
                 for(int i = 0; i < threads.length; i++) {  //循环判断所有线程是否完成下载                	
                       	if(threads[i] == null || threads[i].isFinished())  continue; 
                     	notFinished = true;                   	 
                     	//重新开启线程下载
                     	if(threads[i].getDownloadedBytes() == -1 || threads[i].isFailed()) {
                     		int startPos = 0;   
                       	 	for (int k = 0; k < i; k++) {  
                       		 	startPos += this.threadSizes[i-1];  
                       	 	}  
                       	 	int endPos = this.threadSizes[i]+startPos-1;  
                            threads[i] = new DownloadThread(this, url, file, startPos, endPos, pieceProgress.get(i), i);  
                            threads[i].setPriority(7);
                            threads[i].start();  
                           	continue;
                       }                                            	
                 }

                 if(listener != null) {
                	 listener.onProgress(downloadData.getDownloadPath(), state, downloadedBytes, totalSize);
                 }        
             }
              
             // Completion is judged by the shared byte total that the workers add to, not by the
             // finished flags alone.
             if(downloadedBytes >= totalSize) {
            	 setState(5);
             }
            
             // A worker's timeout sets state 7. The first time, this marks the retry as used, sets
             // state 8, waits 1.5 s and calls startDownload again, which resumes from the saved
             // pieces. A second timeout before data flows again ends in state 9.
             if(state == 7) {
            	 if(!retried) {
            		 retried = true;
            		 setState(8);
            		 Thread.sleep(1500);
            		 startDownload();
            	 } else {
            		 setRetried(false);
            		 setState(9);
            	 }
             }
        } catch (UnknownHostException e){
        	if(DownloadService.isNetworkConnected()){
        		setState(9);
			} else {
				setState(6);
			}
			e.printStackTrace();
		} catch (MalformedURLException e){
			setState(9);
			e.printStackTrace();
		} catch (InterruptedException e){
			// An interrupted sleep leaves the state unchanged, and the method returns the current
			// byte count.
			e.printStackTrace();
		} catch (FileNotFoundException e){
			setState(9);
			e.printStackTrace();
		} catch (IOException e){
			// A refused connection counts as a failure (state 9) when the network is up and as
			// offline (state 6) otherwise.
			if (e instanceof ConnectException) {
				if (DownloadService.isNetworkConnected()) {
					setState(9);
				}else{
					setState(6);
				}
			} else if (e instanceof SocketTimeoutException && DownloadService.isNetworkConnected()) {
				// A timeout with the network up also gets a single retry through a recursive call;
				// once the flag is set, the next one ends in state 9. Offline it ends in state 6.
				setState(7);
				if (!retried) {
					retried = true;
					setState(8);
					startDownload();
				}else{
					setRetried(false);
					setState(9);
				}
			} else if (e instanceof SocketTimeoutException) {
				setState(6);
			} else {
				// Any other I/O failure ends in state 9.
				setState(9);
			}
			e.printStackTrace();
		}

        return downloadedBytes;  
    }

	/**
	 * 获取文件大小
	 */
	private void fetchFileInfo() throws IOException {
		// Persists state 2 before any network work, so pause() called during this request sets
		// pausePending.
		state = 2;
		recordStore.updateStatus(downloadData.getDownloadPath(), state);

		URL url = new URL(FileUtils.encodeUrl(downloadUrl));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		String requestHost = conn.getURL().getHost();

		// The name is resolved from the URL before connecting; for download type 2 it is replaced
		// by the download name plus ".mp3".
		fileName = resolveFileName(conn);
		if(downloadData.getDownloadType()==2) {
			fileName = downloadData.getDownloadName() + ".mp3";
		}
		file = new File(saveDirectory, fileName);
		recordStore.updateFileLocation(downloadData.getDownloadPath(), saveDirectory, fileName);

		conn.setConnectTimeout(8 * 1000);
		conn.setReadTimeout(8 * 1000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Referer", downloadUrl);
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Connection","Keep-Alive");
		conn.connect();
		logHeaders(conn);

		int responseCode = conn.getResponseCode();
		String responseHost = conn.getURL().getHost();
		// Any other status or a redirect to another host returns without setting the size, so
		// startDownload's zero check ends the task.
		if (responseCode == HttpURLConnection.HTTP_OK && requestHost.equals(responseHost)) {
			sizeKnown = true;
			totalSize = conn.getContentLength();
			// A missing or zero content length throws, and startDownload ends the task in state 9.
			if (totalSize <= 0)
				throw new IOException("Unkown file size ");

			for (int i = 0; i < this.threads.length; i++) {
				recordStore.updateFileSize(downloadData.getDownloadPath(), totalSize);
				Log.i("FileDownloader", "name: " + downloadData.getFileName() + "文件长度: " + totalSize);
			}
			//计算每条线程下载的数据长度
			for (int i = 0; i < threadSizes.length; i++) {
				// Recomputes the piece sizes with the size just fetched, using the same split as
				// the constructor.
				threadSizes[i] = this.totalSize / this.threads.length;
			}
			if (totalSize % this.threads.length != 0) {
				threadSizes[threadSizes.length - 1] = totalSize - threadSizes[0] * (threadSizes.length - 1);
			}
			if (pieceProgress.size() > 0) {
				for (int i = 0; i < pieceProgress.size(); i++) {
					downloadedBytes += pieceProgress.get(i);
				}
			}
		}
	}

    public int getTotalSize() {
		return totalSize;
	}
    //实现每条线程的进度累加
	protected synchronized void addDownloaded(int downloadedBytes) {
		this.downloadedBytes += downloadedBytes;
	}
	//每条线程下载写入pieceProgress中
	protected void updatePieceProgress(int threadIndex, int downloadedBytes) {
		pieceProgress.put(threadIndex, downloadedBytes);
		saveProgress();
	}

	public void setRetried(boolean retried) {
		this.retried = retried;
	}

	public int getDownloadedBytes() {
		return downloadedBytes;
	}

	/**
	 * Every state change made through here is also written to the store, so a new instance can
	 * restore it.
	 */
	public void setState(int state) {
		this.state = state;
		recordStore.updateStatus(downloadData.getDownloadPath(), state);
	}

	protected synchronized void saveProgress() {
		recordStore.updateThreadLengths(downloadData.getDownloadPath(), pieceProgress);
	}

	// 暂停
	public void pause() {
		// Before the transfer starts (state 0 or 2) no worker exists yet, so startDownload has to
		// see the pause flag instead.
		if(state == 0 || state == 2) {
			//如果正处于准备下载状态则取消下载请求
			pausePending = true;
		}else{
			pausePending = false;
		}
		
		state = 4;
		recordStore.updateStatus(downloadData.getDownloadPath(), state);
		// Removes this task from the executor queue if it has not started running yet; a running
		// task stops through state 4.
		DownloadExecutor.getExecutor(context).remove(this);  
	}

	public int getState() {
		return state;
	}

	// 取消
	public void cancel() {
		// State 4 stops running workers, and the cancelled flag stops startDownload and keeps new
		// workers from transferring. The store record, local file and service entry are then
		// removed.
		state = 4;
		cancelled = true;
		DownloadExecutor.getExecutor(context).remove(this);
		recordStore.deleteByPath(downloadData.getDownloadPath());
		new FileCleanupThread(this).start();
		DownloadService.getDownloadTasks().remove(downloadData.getDownloadPath());
	}

	public DownloadData getDownloadData() {
		return downloadData;
	}

	public void start() {
		// Recorded before submission, so pause() during the queue wait sees state 1 and sets state
		// 4, which startDownload's early checks then honour.
		state = 1;
		recordStore.updateStatus(downloadData.getDownloadPath(), state);
		DownloadExecutor.getExecutor(context).execute(this);
	}
	
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		startDownload();
	}


	
}
