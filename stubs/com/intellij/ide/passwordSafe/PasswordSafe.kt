// IDE platform API stand-in, held in memory.
package com.intellij.ide.passwordSafe

import com.intellij.credentialStore.*

class PasswordSafe : HashMap<CredentialAttributes, Credentials?>() {
  companion object {
    val instance = PasswordSafe()
  }
}
