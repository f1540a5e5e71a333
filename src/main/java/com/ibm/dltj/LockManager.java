/*
 * A read/write lock keyed by thread: owners holds the threads that hold the lock, and isWriteLock
 * says whether the holder is a writer. A writer gets in only when owners is empty, and readers get
 * in whenever no writer holds it. Waiters block on writeLockObject or readLockObject and retry,
 * and the unlock methods notify those objects. lockClose sets isClosing, which makes later lock
 * calls fail, then waits for owners to drain.
 */
package com.ibm.dltj;

import java.util.HashSet;
import java.util.Iterator;

public class LockManager {
	
	static String getCopyright() {
		return "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
	}

 	private boolean isClosing = false;
 	private boolean isWriteLock;
	
	HashSet owners = new HashSet(11);
	Object readLockObject = new Object();
	Object writeLockObject = new Object();
	
	/**
	 * Drops threads that ended while still listed, so a thread that dies holding the lock cannot
	 * block others or lockClose forever.
	 */
	private void removeDeadOwners() {
		if (owners.size() > 0) {
			Iterator iterator = owners.iterator();
			Thread thread = null;
			while (iterator.hasNext()) {
				thread = (Thread)iterator.next();
				if (!thread.isAlive()) {
					iterator.remove();
				}
			}
		}
	}
	
	public void lockClose() throws DLTException {
		while (true) {
			isClosing = true;
			synchronized(this) {
				if (owners.size() == 0) {
					return;
				}
				try {
					// Polls every second, since the unlock methods notify writeLockObject and
					// readLockObject, not this monitor.
					wait(1000);
				} catch (InterruptedException ie) {
				}
				removeDeadOwners();
			}
		}
	}

	public void lockWrite() throws DLTException {
		int tries = 0;
		boolean error = false;
		
		synchronized(this) {
			if (isClosing) {
				throw new DLTException(Messages.getString("lock.closing"));
			}
		}
		
		while (true) {
			synchronized (this) {
				if (owners.size() == 0) {
					// Owners is empty here, so the add cannot fail and the current thread becomes
					// the only owner.
					error = !owners.add(Thread.currentThread());
					isWriteLock = true;
					if (error) {
						throw new DLTException(Messages.getString("lock.lock"));
					}
					return;
				} else {
					if (tries > 0) {
						removeDeadOwners();
					}
				}
			}

			synchronized(writeLockObject) {
				try {
					// The 10-second timeout makes the loop re-check even if a notify came before
					// this thread began waiting. An interrupt ends the attempt with an exception.
					writeLockObject.wait (10000);
				} catch (InterruptedException ie) {
					throw new DLTException(Messages.getString("lock.get"));
				}
			}
			tries++;
		}
	}

	public void lockRead() throws DLTException {
		int tries = 0;
		boolean error = false;
		
		synchronized(this) {
			if (isClosing) {
				throw new DLTException(Messages.getString("lock.closing"));
			}
		}
		
		while (true) {
			synchronized (this) {
				if (owners.size() == 0 || !isWriteLock) {
					// If the thread is already in owners, add returns false, so locks are not
					// reentrant and a second lockRead from the same thread throws.
					error = !owners.add(Thread.currentThread());
					isWriteLock = false;
					synchronized(readLockObject) {
						// Wakes one more waiting reader, so readers queued behind a writer get in
						// one after another.
						readLockObject.notify();
					}
					if (error) {
						throw new DLTException(Messages.getString("lock.lock"));
					}
					return;
				} else {
					if (tries > 0) {
						removeDeadOwners();
					}
				}
			}
			synchronized(readLockObject) {
				try {
					// Unlike lockWrite, an interrupt here is swallowed and the loop retries.
					readLockObject.wait (10000);
				} catch (InterruptedException ie) {
				}
			}
			tries++;
		}
	}

	public synchronized void unlockRead() throws DLTException {
		boolean error = false;

		if (isWriteLock) {
			throw new DLTException(Messages.getString("lock.read"));
		} else {
			error = !owners.remove(Thread.currentThread());
			if (owners.size() == 0) {
				isWriteLock = false;
				// When the last holder leaves, one writer and one reader are woken and race for
				// the lock. The monitor of this is always taken before a lock object, never the
				// reverse.
				synchronized (writeLockObject) {
					writeLockObject.notify();
				}
				synchronized (readLockObject) {
					readLockObject.notify();
				}
			} else if (!isWriteLock) {
				synchronized (readLockObject) {
					readLockObject.notify();
				}
			}
			if (error) {
				throw new DLTException(Messages.getString("lock.unlock"));
			}
		}
	}

	public synchronized void unlockWrite() throws DLTException {
		boolean error = false;
		
		if (!isWriteLock) {
			throw new DLTException(Messages.getString("lock.write"));
		} else {
			error = !owners.remove(Thread.currentThread());
			if (owners.size() == 0) {
				isWriteLock = false;
				synchronized (writeLockObject) {
					writeLockObject.notify();
				}
				synchronized (readLockObject) {
					readLockObject.notify();
				}
			} else if (!isWriteLock) {
				synchronized (readLockObject) {
					readLockObject.notify();
				}
			}
			if (error) {
				throw new DLTException(Messages.getString("lock.unlock"));
			}
		}
	}

	/**
	 * Removes the current thread whatever kind of lock it holds, unlike unlockRead and
	 * unlockWrite, which first check isWriteLock.
	 */
	public synchronized void releaseLock() throws DLTException {
		boolean error = false;

		error = !owners.remove(Thread.currentThread());
		if (owners.size() == 0) {
			isWriteLock = false;
			synchronized (writeLockObject) {
				writeLockObject.notify();
			}
			synchronized (readLockObject) {
				readLockObject.notify();
			}
		} else if (!isWriteLock) {
			synchronized (readLockObject) {
				readLockObject.notify();
			}
		}
		if (error) {
			throw new DLTException(Messages.getString("lock.unlock"));
		}
	}
	
	public synchronized boolean isOwner() {
		return owners.contains(Thread.currentThread());
	}
	
	public synchronized boolean isClosing() {
		return isClosing;
	}
}
